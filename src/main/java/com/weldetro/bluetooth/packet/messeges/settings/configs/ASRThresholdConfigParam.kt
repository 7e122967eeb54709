/*
 * Decodes and re-encodes the ASR threshold record. The constructor reads two big-endian 16-bit
 * values from the payload. dataToSend writes the config type id followed by the same two values,
 * five bytes in all, which matches recordSize.
 */
package com.weldetro.bluetooth.packet.messeges.settings.configs

import android.util.Log
import com.weldetro.bluetooth.packet.messeges.settings.ConfigsParam
import com.weldetro.bluetooth.packet.messeges.settings.structures.ConfigType

/**
 * Represents ASR threshold configurable parameter.
 *
 * @param data configuration data as a bytes list.
 * @property sensitivity ASR sensitivity value.
 * @property version ASR threshold version value.
 */
class ASRThresholdConfigParam(data: List<Byte>) : ConfigsParam(data) {

    private val sensetivity_offset = 1

    private val version_offset = 3

    var sensitivity: Int = 0

    var version: Int = 0

    init {

        // Both fields stay 0 unless data has at least five bytes, enough to reach index 4.
        if (data.size > version_offset + 1) {

            // The high byte keeps its sign and the low byte is masked, so bytes 0x01, 0x2C give
            // 300 and 0xFF, 0xFF give -1.
            sensitivity = payloadData[sensetivity_offset].toInt() shl 8 or (payloadData[sensetivity_offset + 1].toInt() and 0xFF)

            version = payloadData[version_offset].toInt() shl 8 or (payloadData[version_offset + 1].toInt() and 0xFF)

            Log.d(TAG, "sensitivity - $sensitivity")

            Log.d(TAG, "version - $version")

        }

    }

    override val TAG: String get() {

        return javaClass.name

    }

    override val configType: ConfigType get() = ConfigType.CAIP_CFG_PARAM_ASR_THRESHOLD

    override val recordSize: Int get() = 5

    override fun dataToSend(): MutableList<Byte> {

        val data = mutableListOf<Byte>()

        data.add(configType.id)
        // Splits big-endian, so 300 is sent as 0x01 then 0x2C.
        data.add((sensitivity shr 8).toByte())
        data.add((sensitivity and 0xff).toByte())
        data.add((version shr 8).toByte())
        data.add((version and 0xff).toByte())

        return data

    }

}
