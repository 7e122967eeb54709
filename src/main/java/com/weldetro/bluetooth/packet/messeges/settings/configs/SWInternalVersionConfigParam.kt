/*
 * Decodes the internal software version record into seven 16-bit big-endian words and logs each
 * one. The words are read at odd offsets from 1 to 13, so they sit back to back from byte 1
 * through byte 14. The class only parses data; it defines no encoding for sending.
 */
package com.weldetro.bluetooth.packet.messeges.settings.configs

import android.util.Log
import com.weldetro.bluetooth.packet.messeges.settings.ConfigsParam
import com.weldetro.bluetooth.packet.messeges.settings.structures.ConfigType

/**
 * Represents software configuration parameter.
 *
 * @param data configuration data as a bytes list.
 * @property deviceLetter letter to represent device type as char.
 * @property version product firmware main version.
 * @property subVersion product firmware revision subversion.
 * @property softwareRevision software revision number.
 * @property externalFlashVersion external flash version.
 * @property externalFlashSubVersion external flash sub version.
 * @property externalFlashRevision external flash revision.
 */
class SWInternalVersionConfigParam(data: List<Byte>) : ConfigsParam(data) {

    /**
     * Each offset marks the first byte of a two-byte word, and the word also uses the byte that
     * follows.
     */
    private val device_letter_offset = 1

    private val version_offset = 3

    private val sub_version_offset = 5

    private val software_revision_offset =  7

    private val external_flash_version_offset = 9

    private val external_flash_sub_version_offset = 11

    private val external_flash_revision_offset = 13

    var deviceLetter: String = ""

    var version: Int = 0

    var subVersion: Int = 0

    var softwareRevision: Int = 0

    var externalFlashVersion: Int = 0

    var externalFlashSubVersion: Int = 0

    var externalFlashRevision: Int = 0

    init {

        // Every field stays at its default unless data holds at least fifteen bytes, enough for
        // the last word at bytes 13 and 14.
        if (data.size > external_flash_revision_offset + 1) {

            // deviceLetter is the decimal text of a 16-bit number, not a character, so bytes 0x00,
            // 0x41 give "65".
            deviceLetter = (payloadData[device_letter_offset].toInt() shl 8 or (payloadData[device_letter_offset + 1].toInt() and 0xFF)).toString()

            // The high byte keeps its sign and the low byte is masked, so 0x01, 0x02 give 258 and
            // 0xFF, 0xFF give -1. The same applies to every word below.
            version = payloadData[version_offset].toInt() shl 8 or (payloadData[version_offset + 1].toInt() and 0xFF)

            subVersion = payloadData[sub_version_offset].toInt() shl 8 or (payloadData[sub_version_offset + 1].toInt() and 0xFF)

            softwareRevision = payloadData[software_revision_offset].toInt() shl 8 or (payloadData[software_revision_offset + 1].toInt() and 0xFF)

            externalFlashVersion = payloadData[external_flash_version_offset].toInt() shl 8 or (payloadData[external_flash_version_offset + 1].toInt() and 0xFF)

            externalFlashSubVersion = payloadData[external_flash_sub_version_offset].toInt() shl 8 or (payloadData[external_flash_sub_version_offset + 1].toInt() and 0xFF)

            externalFlashRevision = payloadData[external_flash_revision_offset].toInt() shl 8 or (payloadData[external_flash_revision_offset + 1].toInt() and 0xFF)

            // The logs run only when the size check passes, so short data produces no output.
            Log.d(TAG, "device letter - $deviceLetter")

            Log.d(TAG, "version - $version")

            Log.d(TAG, "subVersion - $subVersion")

            Log.d(TAG, "softwareRevision - $softwareRevision")

            Log.d(TAG, "externalFlashVersion - $externalFlashVersion")

            Log.d(TAG, "externalFlashSubVersion - $externalFlashSubVersion")

            Log.d(TAG, "externalFlashRevision - $externalFlashRevision")

        }

    }


    /**
     * javaClass.name gives the fully qualified runtime class name, so these tags are longer than
     * the fixed short names other classes return.
     */
    override val TAG: String get() {

        return javaClass.name

    }

    override val configType: ConfigType get() {

        return ConfigType.CAIP_CFG_PARAM_SW_VERSION

    }

    override val recordSize: Int get() {

        return 9

    }

}
