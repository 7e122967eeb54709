/*
 * Builds a four-byte control packet: the opcode, event bytes 0x03 and 0x03, then a zero extra
 * count.
 */
package com.weldetro.bluetooth.packet.messeges.dmc

import com.weldetro.bluetooth.packet.BluetoothPacketControl
import com.weldetro.bluetooth.packet.CAIPCommands

/**
 * Leaves the headset's active DMC group.
 */
class DMCDeleteGroup : BluetoothPacketControl() {
    override fun getEvent(): Int {
        return CAIPCommands.Event_DMC_Delete_Group.rawFlag
    }
}
