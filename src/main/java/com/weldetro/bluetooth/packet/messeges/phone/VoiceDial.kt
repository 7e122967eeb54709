package com.weldetro.bluetooth.packet.messeges.phone

import com.weldetro.bluetooth.packet.BluetoothPacketControl
import com.weldetro.bluetooth.packet.CAIPCommands

/**
 * Starts the phone's voice dialing through the headset.
 */
class VoiceDial : BluetoothPacketControl() {
    override fun getEvent(): Int {
        return CAIPCommands.Event_Phone_Voice_Dial.rawFlag
    }
}
