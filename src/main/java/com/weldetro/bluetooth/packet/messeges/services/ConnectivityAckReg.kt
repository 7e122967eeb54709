/*
 * Builds the connectivity acknowledgement packet, whose two-byte payload names the module type
 * being acknowledged.
 */
package com.weldetro.bluetooth.packet.messeges.services

import com.weldetro.bluetooth.packet.BluetoothPacket
import com.weldetro.bluetooth.packet.Opcode

class ConnectivityAckReg(val connectivityType: ConnectivityModuleType) : BluetoothPacket() {
    enum class ConnectivityModuleType(val rawFlag: Byte) {
        MODULE_TYPE_HFP(0x01),
        MODULE_TYPE_IC(0x03);
    }

    override fun getOpcode(): Byte {
        return Opcode.CAIP_CONNECTIVITY_ACK_REQ.rawValue
    }


    override fun getPayloadData(): List<Byte> {
        // The payload is the module type flag followed by a zero byte, e.g. 0x01, 0x00 for HFP.
        return arrayListOf(connectivityType.rawFlag,0)
    }
}
