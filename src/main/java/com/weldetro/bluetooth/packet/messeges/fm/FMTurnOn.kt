/*
 * Builds the FM turn-on control packet, which can carry either a preset station index or a tuning
 * frequency as its extra field, depending on which constructor was used.
 */
package com.weldetro.bluetooth.packet.messeges.fm

import com.weldetro.bluetooth.packet.BluetoothPacketControl
import com.weldetro.bluetooth.packet.CAIPCommands

class FMTurnOn : BluetoothPacketControl {

    constructor()
    constructor(stationIndex : Int){
        this.stationIndex = stationIndex
    }
    constructor(stationFrequency : Double){
        this.stationFrequency = stationFrequency
    }

    private var stationIndex : Int? = null

    private var stationFrequency : Double? = null

    override fun getEvent(): Int {
        return CAIPCommands.Event_Fm_On.rawFlag
    }

    override fun getExtraFieldIfApplicable(): List<Byte>? {
        return when {
            // The index takes precedence over the frequency, and with neither set the base class's
            // extra field is used.
            stationIndex != null -> arrayListOf(stationIndex!!.toByte())
            stationFrequency != null -> {
                // frequency sent as hundredths, high byte first
                val value = Math.round(stationFrequency!! * 100).toInt()
                // E.g. 98.5 becomes 9850 = 0x267A, sent as 0x26, 0x7A; only the low 16 bits of the
                // value are kept.
                listOf((value shr 8).toByte(), (value and 0xff).toByte())
            }
            else -> super.getExtraFieldIfApplicable()
        }
    }
}
