package com.weldetro.bluetooth.packet.messeges.dmc

import com.weldetro.bluetooth.packet.BluetoothPacketControl
import com.weldetro.bluetooth.packet.CAIPCommands

/**
 * Starts DMC pairing as the group's creator.
 */
class DMCStartMaster : BluetoothPacketControl() {
    override fun getEvent(): Int {
        return CAIPCommands.Event_DMC_Start_Master.rawFlag
    }
}
