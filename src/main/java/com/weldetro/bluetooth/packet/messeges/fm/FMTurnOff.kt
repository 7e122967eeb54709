/*
 * Builds the FM-off control packet: the opcode, event bytes 0x01 and 0x01, then a zero extra
 * count.
 */
package com.weldetro.bluetooth.packet.messeges.fm

import com.weldetro.bluetooth.packet.BluetoothPacketControl
import com.weldetro.bluetooth.packet.CAIPCommands

/**
 * Turns the headset's FM radio off.
 */
class FMTurnOff : BluetoothPacketControl() {
    override fun getEvent(): Int {
        return CAIPCommands.Event_Fm_Off.rawFlag
    }
}
