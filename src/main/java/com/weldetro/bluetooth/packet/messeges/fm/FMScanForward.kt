package com.weldetro.bluetooth.packet.messeges.fm

import com.weldetro.bluetooth.packet.BluetoothPacketControl
import com.weldetro.bluetooth.packet.CAIPCommands

/**
 * Scans upwards, playing each station found until stopped.
 */
class FMScanForward : BluetoothPacketControl() {
    override fun getEvent(): Int {
        return CAIPCommands.Event_Fm_Scan_Forward.rawFlag
    }
}
