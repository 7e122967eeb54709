/*
 * Holds up to six FM station frequencies. The list constructor stores doubles for sending. The
 * byte constructor decodes a bitfield byte and then the station pairs from the payload. dataToSend
 * encodes each frequency as a big-endian hundredths value, after the config type id and a zero
 * byte.
 */
package com.weldetro.bluetooth.packet.messeges.settings.configs

import android.util.Log
import com.weldetro.bluetooth.extensions.bitfieldsToByte
import com.weldetro.bluetooth.extensions.getBitBoolMap
import com.weldetro.bluetooth.packet.messeges.settings.ConfigsParam
import com.weldetro.bluetooth.packet.messeges.settings.structures.ConfigType
import com.weldetro.bluetooth.utils.FMStationParser

/**
 * Represents FM stations configurable parameters.
 *
 * @property station_to_update_offset Buttons numbering.
 */
class FMStationParamConfig : ConfigsParam {

    constructor(stations: ArrayList<Double>) : super() {

        // This body runs after the property initializers and the init block. The assignment
        // therefore replaces the empty list rather than being overwritten by it.
        stationList = stations

    }

    constructor(data: List<Byte>) : super(data)

    private val bitfield_offset = 1

    private val station_start_offset = 2

    private val station_end_offset = station_start_offset + 11

    /**
     * Bits 2 down to 0 of the bitfield byte form a three-bit field.
     */
    private val station_to_update_offset = 2 downTo 0

    var stationToUpdate: Int = 0

    var stationList: ArrayList<Double> = ArrayList()

    init {

        if (payloadData.isNotEmpty()) {

            stationToUpdate = getBitBoolMap(payloadData[bitfield_offset]).bitfieldsToByte(station_to_update_offset).toInt()

            val list = payloadData.subList(station_start_offset, payloadData.size)

            // Reads byte pairs. The bound size - 1 skips a trailing odd byte: with five bytes, i
            // takes 0 and 2, and byte 4 is ignored.
            for (i in 0 until list.size - 1 step 2) {

                val station =
                    FMStationParser.twoDecToHexAndThenToDouble(list[i].toShort(), list[i + 1].toShort())

                stationList.add(station)

                // Stops after six stations, so any pairs beyond the first twelve bytes are
                // dropped.
                if (stationList.size == 6) break

            }
        }

        Log.d(TAG, "stationList $stationList")

    }

    override val TAG: String get() = "FMStationParamConfig"

    override val configType: ConfigType get() = ConfigType.CAIP_CFG_PARAM_FM_SINGLE_STATION

    override val recordSize: Int get() = 14

    override fun dataToSend(): MutableList<Byte> {

        val data = mutableListOf<Byte>()

        data.add(configType.id)
        // Zero goes where the bitfield sits on decode, so stationToUpdate is not encoded.
        data.add(0)

        for (station in stationList) {

            // Scales to hundredths and rounds, so 98.5 becomes 9850, which is sent as 0x26, 0x7A.
            val fourDigit = Math.round(station*100).toInt()

            data.add((fourDigit shr 8).toByte())

            data.add((fourDigit and 0xff).toByte())

        }

        return data
    }

    /**
     * Any two instances of this exact class compare equal, whatever their stations are. hashCode
     * returns the constant 1, which is consistent with that.
     */
    override fun equals(other: Any?): Boolean {

        return if (javaClass != other?.javaClass) {
            false
        } else true

    }

    override fun hashCode(): Int {

        return bitfield_offset

    }

}
