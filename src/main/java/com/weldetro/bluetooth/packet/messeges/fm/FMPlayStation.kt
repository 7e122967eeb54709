/*
 * Builds the FM play-station control packet, adding the station index as one extra byte only when
 * it lies in 1..6.
 */
package com.weldetro.bluetooth.packet.messeges.fm

import com.weldetro.bluetooth.packet.BluetoothPacketControl
import com.weldetro.bluetooth.packet.CAIPCommands

class FMPlayStation(val index: Int) : BluetoothPacketControl() {
    override fun getEvent(): Int {
        return CAIPCommands.Event_FM_play_station_index.rawFlag
    }

    override fun getExtraFieldIfApplicable(): List<Byte>? {
        if(index in 1..6) return arrayListOf(index.toByte())
        // Indexes outside 1..6, including zero or negatives, get the base class's extra field
        // instead.
        return super.getExtraFieldIfApplicable()
    }
}
