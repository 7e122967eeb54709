/*
 * Builds the set-friendly-name message: one length byte, then the name's UTF-8 bytes.
 */
package com.weldetro.bluetooth.packet.messeges.settings.messages

import com.weldetro.bluetooth.packet.BluetoothPacket
import com.weldetro.bluetooth.packet.Opcode

class SetFriendlyName constructor(val name: String) : BluetoothPacket() {

    override fun getOpcode() = Opcode.CAIP_SET_FRIENDLY_NAME.rawValue

    override fun getPayloadData(): MutableList<Byte> {
        val payload = mutableListOf<Byte>()
        // Byte count of the UTF-8 name that follows.
        payload.add(name.toByteArray().size.toByte())
        payload.addAll(name.toByteArray().toMutableList())
        return payload
    }
}
