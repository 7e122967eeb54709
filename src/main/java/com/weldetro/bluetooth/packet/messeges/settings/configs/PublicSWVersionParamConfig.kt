/*
 * Decodes the headset type and firmware version record. It reads a type id, then major and minor
 * 16-bit version words, and joins the two words into a Double. It only parses data and encodes
 * nothing back.
 */
package com.weldetro.bluetooth.packet.messeges.settings.configs

import android.util.Log
import com.weldetro.bluetooth.packet.messeges.settings.ConfigsParam
import com.weldetro.bluetooth.packet.messeges.settings.structures.ConfigType
import com.weldetro.bluetooth.packet.messeges.settings.structures.HeadsetType

/**
 * Represents general headset information like software version and models.
 *
 * @param data configuration data as a bytes list.
 * @property headsetType Brand and model.
 * @property firmwareVersion Firmware version string value as double ("main_version.subversion").
 */
class PublicSWVersionParamConfig(data: List<Byte>) : ConfigsParam(data) {

    private val hs_type_id_offset = 1

    private val version_offset = 3

    private val sub_version_offset = 5

    var headsetType: HeadsetType? = null

    var firmwareVersion: Double = 0.0

    init {

        // Fields keep their defaults unless data has at least seven bytes, matching recordSize.
        if (data.size > sub_version_offset + 1) {

            val typeId = payloadData[hs_type_id_offset].toInt() shl 8 or payloadData[hs_type_id_offset + 1].toInt()

            // toByte keeps only the low eight bits, and those always equal the second type byte.
            // The first type byte therefore never affects the lookup.
            headsetType = HeadsetType.from(typeId.toByte())

            val version = payloadData[version_offset].toInt() shl 8 or (payloadData[version_offset + 1].toInt() and 0xFF)

            val subVersion = payloadData[sub_version_offset].toInt() shl 8 or (payloadData[sub_version_offset + 1].toInt() and 0xFF)

            // The two words are joined as text, so version 2 and subVersion 15 give 2.15.
            firmwareVersion = "$version.$subVersion".toDouble()

            Log.d(TAG, "headsetType - ${headsetType?.name}")

            Log.d(TAG, "firmwareVersion - $firmwareVersion")

        }

    }

    override val TAG: String get() {

        return "PublicSWVersionParamConfig"

    }

    override val configType: ConfigType get() {

        return ConfigType.CAIP_CFG_PARAM_HS_TYPE

    }

    override val recordSize: Int get() {

        return 7
    }

}
