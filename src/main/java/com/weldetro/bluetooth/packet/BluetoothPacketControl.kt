package com.weldetro.bluetooth.packet

/**
 * A control packet: CAIP_CONTROL, the 16-bit event high byte first, the number of extra bytes,
 * then the extra bytes the event carries (none, for most events).
 */
abstract class BluetoothPacketControl : BluetoothPacket() {

    abstract fun getEvent(): Int

    open fun getExtraFieldIfApplicable(): List<Byte>? = null

    override fun getOpcode(): Byte = Opcode.CAIP_CONTROL.rawValue

    override fun getPayloadData(): List<Byte> {
        val event = getEvent()
        val extra = getExtraFieldIfApplicable() ?: listOf()
        val payload = arrayListOf((event shr 8).toByte(), (event and 0xFF).toByte(), extra.size.toByte())
        payload.addAll(extra)
        return payload
    }
}
