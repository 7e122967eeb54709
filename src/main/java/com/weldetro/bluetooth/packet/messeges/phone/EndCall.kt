/*
 * Sends the end-call event as four bytes: the opcode, 0x02, 0x03, and an extra count of zero.
 */
package com.weldetro.bluetooth.packet.messeges.phone

import com.weldetro.bluetooth.packet.BluetoothPacketControl
import com.weldetro.bluetooth.packet.CAIPCommands

/**
 * Hangs up the current call.
 */
class EndCall : BluetoothPacketControl() {
    override fun getEvent(): Int {
        return CAIPCommands.Event_Phone_End_Call.rawFlag
    }
}
