/*
 * Builds a toggle group unicast packet whose payload is the member's address bytes followed by one
 * parameter byte.
 */
package com.weldetro.bluetooth.packet.messeges.dmc

import com.weldetro.bluetooth.packet.BluetoothPacket
import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.weldetro.bluetooth.packet.messeges.settings.structures.UnicastParameter

class SetToggleGroupUnicast(private val parameter: UnicastParameter,
                            private val groupMember: GroupMember?):
    BluetoothPacket() {
    override fun getOpcode(): Byte {
        return Opcode.CAIP_TOGGLE_GROUP_UNICAST.rawValue
    }

    /**
     * groupMember must not be null when the payload is built, because !! throws
     * NullPointerException. The address bytes always come first and the parameter byte last. If
     * value does not fit in a byte, toByte keeps only its low 8 bits.
     */
    override fun getPayloadData(): List<Byte> {
        val list = mutableListOf<Byte>()
        list.addAll(groupMember!!.bdAddresLap)
        list.add(parameter.value.toByte())
        return list
    }
}
