/*
 * Wraps a group member as a packet whose payload is exactly the bytes the member produces for
 * sending.
 */
package com.weldetro.bluetooth.packet.messeges.dmc

import com.weldetro.bluetooth.packet.BluetoothPacket
import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.services.GroupMember

class SendGroupMember(private val groupMember: GroupMember): BluetoothPacket() {
    override fun getOpcode(): Byte {
        // The opcode sent is CAIP_SEND_GROUP_NAME's raw value, 0x91, stored as the byte -111.
        return Opcode.CAIP_SEND_GROUP_NAME.rawValue
    }

    override fun getPayloadData(): List<Byte> {
        return groupMember.dataToSend()
    }
}
