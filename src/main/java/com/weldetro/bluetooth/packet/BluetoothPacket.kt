package com.weldetro.bluetooth.packet

/**
 * A packet is its opcode followed by its payload, with no prefix, length or checksum around them.
 */
abstract class BluetoothPacket : CAIPProtocol {

    abstract fun getOpcode(): Byte

    /**
     * Requests without parameters have an empty payload.
     */
    open fun getPayloadData(): List<Byte> = listOf()

    override fun byteArrayToSend(): ByteArray {
        val data = arrayListOf(getOpcode())
        data.addAll(getPayloadData())
        return data.toByteArray()
    }
}
