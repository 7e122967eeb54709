package com.weldetro.bluetooth.packet.messeges.phone

import com.weldetro.bluetooth.packet.BluetoothPacketControl
import com.weldetro.bluetooth.packet.CAIPCommands

/**
 * Rejects an incoming call that is still ringing.
 */
class RejectCall : BluetoothPacketControl() {
    override fun getEvent(): Int {
        return CAIPCommands.Event_Phone_Reject_Call.rawFlag
    }
}
