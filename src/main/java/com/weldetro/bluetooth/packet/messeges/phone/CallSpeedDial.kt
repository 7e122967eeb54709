package com.weldetro.bluetooth.packet.messeges.phone

import com.weldetro.bluetooth.packet.BluetoothPacketControl
import com.weldetro.bluetooth.packet.CAIPCommands

/**
 * Calls the speed dial number stored in the headset.
 */
class CallSpeedDial : BluetoothPacketControl() {
    override fun getEvent(): Int {
        return CAIPCommands.Event_Phone_Speed_Dial.rawFlag
    }
}
