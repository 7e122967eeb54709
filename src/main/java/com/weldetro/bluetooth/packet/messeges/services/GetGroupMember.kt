package com.weldetro.bluetooth.packet.messeges.services

import com.weldetro.bluetooth.packet.BluetoothPacket
import com.weldetro.bluetooth.packet.Opcode

/**
 * Asks the headset for the data of one group member; the answer is a group member data update.
 */
class GetGroupMember(private val memberId: Byte) : BluetoothPacket() {
    override fun getOpcode(): Byte {
        return Opcode.CAIP_GET_GROUP_NAME.rawValue
    }

    override fun getPayloadData(): List<Byte> {
        return listOf(memberId)
    }
}
