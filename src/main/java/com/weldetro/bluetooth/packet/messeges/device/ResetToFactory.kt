package com.weldetro.bluetooth.packet.messeges.device

import com.weldetro.bluetooth.packet.BluetoothPacketControl
import com.weldetro.bluetooth.packet.CAIPCommands

/**
 * Resets the headset to its factory settings.
 */
class ResetToFactory : BluetoothPacketControl() {
    override fun getEvent(): Int {
        return CAIPCommands.Event_Other_Factory_Reset.rawFlag
    }
}
