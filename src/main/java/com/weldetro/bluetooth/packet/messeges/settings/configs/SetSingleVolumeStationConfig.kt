/*
 * Builds the three byte record that sets one volume: the volume config type id, the id of the
 * chosen Volume, and then the level.
 */
package com.weldetro.bluetooth.packet.messeges.settings.configs

import com.weldetro.bluetooth.packet.messeges.settings.ConfigsParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.structures.Volume
import com.weldetro.bluetooth.packet.messeges.settings.structures.ConfigType

class SetSingleVolumeStationConfig(val volume: Volume, val value: Int) : ConfigsParam() {
    override val configType: ConfigType
        get() = ConfigType.CAIP_CFG_PARAM_VOLUMES

    override val recordSize: Int
        get() = 3

    override fun dataToSend(): List<Byte> {
        val partialData = mutableListOf<Byte>()
        partialData.add(configType.id)
        partialData.add(volume.id.toByte())
        // toByte keeps only the low eight bits of the level, so levels 128 to 255 are sent as
        // negative bytes with the same bits.
        partialData.add(value.toByte())

        return partialData
    }

    override val TAG: String
        get() = "SetSingleVolumeStationConfig"
}
