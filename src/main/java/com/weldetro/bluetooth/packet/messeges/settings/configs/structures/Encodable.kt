package com.weldetro.bluetooth.packet.messeges.settings.configs.structures

/**
 * Something sent to the headset as part of a packet's payload.
 */
interface Encodable {
    fun dataToSend(): List<Byte>
}
