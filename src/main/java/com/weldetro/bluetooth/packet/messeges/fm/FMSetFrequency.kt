package com.weldetro.bluetooth.packet.messeges.fm

import com.weldetro.bluetooth.packet.BluetoothPacketControl
import com.weldetro.bluetooth.packet.CAIPCommands

/**
 * Tunes the playing radio to a frequency in MHz, sent like FMTurnOn's as hundredths, high byte
 * first.
 */
class FMSetFrequency(val value: Double) : BluetoothPacketControl() {
    override fun getEvent(): Int {
        return CAIPCommands.Event_Fm_Set_Frequency.rawFlag
    }

    override fun getExtraFieldIfApplicable(): List<Byte> {
        val frequency = Math.round(value * 100).toInt()
        return listOf((frequency shr 8).toByte(), (frequency and 0xff).toByte())
    }
}
