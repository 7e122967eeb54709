package com.weldetro.bluetooth.packet

/**
 * Anything that can be sent to the headset: the whole packet, opcode first.
 */
interface CAIPProtocol {
    fun byteArrayToSend(): ByteArray
}
