package com.weldetro.bluetooth.packet.messeges.settings.configs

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
class SWConfigParamNew(data: List<Byte>) : ConfigsParam(data) {

    private val device_letter_offset = 1

    private val version_offset = 3

    private val sub_version_offset = 5

    /**
     * Bytes 9 and 10, after the software revision, are never read.
     */
    private val software_revision_offset =  7

    private val external_flash_version_offset = 11

    private val external_flash_sub_version_offset = 13

    private val external_flash_revision_offset = 15

    var deviceLetter: String = ""

    var version: Int = 0

    var subVersion: Int = 0

    var softwareRevision: Int = 0

    var externalFlashVersion: Int = 0

    var externalFlashSubVersion: Int = 0

    var externalFlashRevision: Int = 0

    /**
     * There is no length check, so a payload shorter than 17 bytes throws
     * IndexOutOfBoundsException.
     */
    init {

        val dataToParse = payloadData

        // Only byte 1 is decoded, as one US-ASCII character; byte 2 is not read.
        deviceLetter =
            dataToParse.subList(device_letter_offset, device_letter_offset + 1).toByteArray()
            .toString(Charsets.US_ASCII)

        version = dataToParse[version_offset].toInt() shl 8 or (dataToParse[version_offset + 1].toInt() and 0xFF)

        subVersion = dataToParse[sub_version_offset].toInt() shl 8 or (dataToParse[sub_version_offset + 1].toInt() and 0xFF)

        softwareRevision = dataToParse[software_revision_offset].toInt() shl 8 or (dataToParse[software_revision_offset + 1].toInt() and 0xFF)

        // Each field is big-endian, e.g. 0x00 0x03 gives 3.
        externalFlashVersion = dataToParse[external_flash_version_offset].toInt() shl 8 or (dataToParse[external_flash_version_offset + 1].toInt() and 0xFF)

        externalFlashSubVersion = dataToParse[external_flash_sub_version_offset].toInt() shl 8 or (dataToParse[external_flash_sub_version_offset + 1].toInt() and 0xFF)

        externalFlashRevision = dataToParse[external_flash_revision_offset].toInt() shl 8 or (dataToParse[external_flash_revision_offset + 1].toInt() and 0xFF)

    }

    override val TAG: String get() {

        return "SWConfigParamNew"
    }

    override val configType: ConfigType get() {

        return ConfigType.CAIP_CFG_PARAM_SW_VER_NEW_SIZE

    }

    /**
     * Layout: type id, then eight 2-byte slots from offset 1 to 16, one of them unread.
     */
    override val recordSize: Int get() {

        return 17

    }

}
