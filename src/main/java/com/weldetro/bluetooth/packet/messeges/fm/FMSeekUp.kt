package com.weldetro.bluetooth.packet.messeges.fm

import com.weldetro.bluetooth.packet.BluetoothPacketControl
import com.weldetro.bluetooth.packet.CAIPCommands

/**
 * Tunes to the next receivable station above the current one.
 */
class FMSeekUp : BluetoothPacketControl() {
    override fun getEvent(): Int {
        return CAIPCommands.Event_Fm_Seek_Up.rawFlag
    }
}
