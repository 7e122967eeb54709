/*
 * Builds the redial control packet: the opcode, event bytes 0x02 and 0x01, and no extra bytes.
 */
package com.weldetro.bluetooth.packet.messeges.phone

import com.weldetro.bluetooth.packet.BluetoothPacketControl
import com.weldetro.bluetooth.packet.CAIPCommands

/**
 * Calls the last dialed number.
 */
class Redial : BluetoothPacketControl() {
    override fun getEvent(): Int {
        return CAIPCommands.Event_Phone_Redial.rawFlag
    }
}
