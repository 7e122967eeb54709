package com.weldetro.bluetooth.packet.messeges.fm

import com.weldetro.bluetooth.packet.BluetoothPacketControl
import com.weldetro.bluetooth.packet.CAIPCommands

/**
 * Tunes to the next receivable station below the current one.
 */
class FMSeekDown : BluetoothPacketControl() {
    override fun getEvent(): Int {
        return CAIPCommands.Event_Fm_Seek_Down.rawFlag
    }
}
