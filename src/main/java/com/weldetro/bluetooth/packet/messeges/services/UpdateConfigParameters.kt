/*
 * Turns a CAIP_UPDATE_PARAM message into a set of configuration parameter objects. Records are
 * read back to back from index 2. The byte at the start of each record picks the parameter class
 * through ConfigParameterType, and that class is built from the bytes that remain. Its recordSize
 * then moves the cursor to the next record. Parsing runs once, in the initializer, and stops at
 * the end of the data, at a type with no matching class, or at a record size that is not positive;
 * records parsed before the stop are kept.
 */
package com.weldetro.bluetooth.packet.messeges.services

import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.ConfigsParam
import com.weldetro.bluetooth.packet.messeges.settings.ReceivedMessage
import com.weldetro.bluetooth.packet.messeges.settings.configs.ASRThresholdConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.FMStationParamConfig
import com.weldetro.bluetooth.packet.messeges.settings.configs.HardwareConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.PublicSWVersionParamConfig
import com.weldetro.bluetooth.packet.messeges.settings.configs.SWConfigParamNew
import com.weldetro.bluetooth.packet.messeges.settings.configs.SWInternalVersionConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.SupportedLanguageListConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.VolumesConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.structures.ConfigParameterType

internal class UpdateConfigParameters(
    data: List<Byte>
) : ReceivedMessage(data) {

    override val opcode: Opcode
        get() = Opcode.CAIP_UPDATE_PARAM

    // message setters
    private val lenght_offset: Int = 1
    /**
     * Records begin after the two leading bytes at indexes 0 and 1.
     */
    private val first_parameter_offset: Int = 2

    // data
    var parametersList: Set<ConfigsParam> = HashSet()

    // private methods
    init {
        if (data.size >= 2) {
            val lenght = data[lenght_offset]

            val parameters = HashSet<ConfigsParam>()
            var param: ConfigsParam? = null
            // Cursor into data; it only grows, by each record's recordSize.
            var startPositionOfNextParameter: Int = first_parameter_offset

            // parse consecutive records until the data ends or an unknown type appears
            while (data.size > startPositionOfNextParameter) {

                val paramType: ConfigParameterType? = ConfigParameterType.from(data[startPositionOfNextParameter])
                // The slice runs from the record's type byte to the end of the whole message, not
                // just this record; each parameter class finds its own end and reports it through
                // recordSize.
                val paramData = data.subList(startPositionOfNextParameter, data.lastIndex + 1)

                // A type byte that ConfigParameterType.from does not map, or maps to a type not
                // listed here, gives null and ends the loop, so later records are dropped.
                param = when (paramType) {
                    ConfigParameterType.USER_CONFIG ->                  UserConfigParam(paramData)
                    ConfigParameterType.HARDWARE_CONFIG ->              HardwareConfigParam(paramData)
                    ConfigParameterType.VOLUMES ->                      VolumesConfigParam(paramData)
                    ConfigParameterType.PUBLIC_FIRMWARE_VERSION ->      PublicSWVersionParamConfig(paramData)
                    ConfigParameterType.SOFTWARE_VERSION ->             SWInternalVersionConfigParam(paramData)
                    ConfigParameterType.LANGUAGE_LIST ->                SupportedLanguageListConfigParam(paramData)
                    ConfigParameterType.SOFTWARE_VERSION_NEW ->         SWConfigParamNew(paramData)
                    ConfigParameterType.FM_STATION ->                   FMStationParamConfig(paramData)
                    ConfigParameterType.ASR_THRESHOLD ->                ASRThresholdConfigParam(paramData)

                    else -> null
                }

                if (param != null) {
                    parameters.add(param)
                    val recordSizeOfParamIncludingTypeAndLengthInBytes = param.recordSize
                    // A size of zero or less would leave the cursor in place and parse the same
                    // record forever; the record just added is still kept.
                    if (recordSizeOfParamIncludingTypeAndLengthInBytes <= 0) break
                    // Example: with records of sizes 5 and 3, the second starts at index 7 and a
                    // third would start at index 10.
                    startPositionOfNextParameter += recordSizeOfParamIncludingTypeAndLengthInBytes

                } else break

            }

            this.parametersList = parameters
        }

    }

}
