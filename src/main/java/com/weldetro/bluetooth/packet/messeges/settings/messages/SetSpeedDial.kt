/*
 * Builds the set-speed-dial message as a character-count byte followed by the phone number's UTF-8
 * bytes.
 */
package com.weldetro.bluetooth.packet.messeges.settings.messages

import com.weldetro.bluetooth.packet.BluetoothPacket
import com.weldetro.bluetooth.packet.Opcode

class SetSpeedDial constructor(val phoneNumber: String) : BluetoothPacket() {

    override fun getOpcode() = Opcode.CAIP_SET_SPEED_DIAL.rawValue

    override fun getPayloadData(): MutableList<Byte> {
        val payload = mutableListOf<Byte>()
        // The count and the byte length match only when every character encodes to one byte.
        payload.add(phoneNumber.length.toByte())
        payload.addAll(phoneNumber.toByteArray().toMutableList())
        return payload
    }
}
