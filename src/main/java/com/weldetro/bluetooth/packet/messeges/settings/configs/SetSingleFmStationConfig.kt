/*
 * Builds the record that sets one stored FM station: the config type id, a byte holding the
 * station slot index, and then two bytes taken from the hex text of the frequency in hundredths.
 */
package com.weldetro.bluetooth.packet.messeges.settings.configs

import com.weldetro.bluetooth.packet.messeges.settings.ConfigsParam
import com.weldetro.bluetooth.packet.messeges.settings.structures.ConfigType
import com.weldetro.bluetooth.utils.FMStationParser

class SetSingleFmStationConfig(val indexValue: Int, val station: Double) :
    ConfigsParam() {
    override val configType: ConfigType
        get() = ConfigType.CAIP_CFG_PARAM_FM_SINGLE_STATION

    override val recordSize: Int
        get() = 4

    override fun dataToSend(): List<Byte> {
        // The station is sent as the hex form of station * 100, split into a high and a low part
        val freq = Math.round(station * 100).toInt()
        val frequency =
            if (freq == 0) "0x00" else Integer.toHexString(freq)
        val highHex = frequency.substring(0, 2)
        val lowHex = frequency.substring(2)

        val highPart = FMStationParser.hexToInt(highHex, highHex.length)
        val lowPart =  FMStationParser.hexToInt(lowHex, lowHex.length)

        val partialData = mutableListOf<Byte>()
        partialData.add(configType.id)
        // The slot index goes in the top three bits, so index 2 gives 64 (0x40). toByte keeps only
        // the low eight bits, so only indices 0 to 7 fit.
        partialData.add((indexValue shl 5).toByte())

        partialData.add(highPart.toByte())
        partialData.add(lowPart.toByte())

        return partialData
    }

    override val TAG: String
        get() = "SetSingleFmStationConfig"
}
