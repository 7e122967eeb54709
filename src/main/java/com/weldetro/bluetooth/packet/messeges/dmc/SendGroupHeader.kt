package com.weldetro.bluetooth.packet.messeges.dmc

import com.weldetro.bluetooth.packet.BluetoothPacket
import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.services.GroupHeader

/**
 * The payload is exactly the header's dataToSend bytes, with nothing added.
 */
class SendGroupHeader(private val groupHeader: GroupHeader): BluetoothPacket() {
    override fun getOpcode(): Byte {
        return Opcode.CAIP_SEND_GROUP_HEADER.rawValue
    }

    override fun getPayloadData(): List<Byte> {
        return groupHeader.dataToSend()
    }
}
