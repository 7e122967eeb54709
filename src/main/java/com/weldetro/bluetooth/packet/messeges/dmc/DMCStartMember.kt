package com.weldetro.bluetooth.packet.messeges.dmc

import com.weldetro.bluetooth.packet.BluetoothPacketControl
import com.weldetro.bluetooth.packet.CAIPCommands

/**
 * Starts DMC pairing to join a group.
 */
class DMCStartMember : BluetoothPacketControl() {
    override fun getEvent(): Int {
        return CAIPCommands.Event_DMC_Start_Member.rawFlag
    }
}
