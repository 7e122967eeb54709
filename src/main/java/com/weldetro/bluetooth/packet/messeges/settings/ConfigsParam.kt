/*
 * Base for config parameters sent to the device: subclasses name the config type and record size,
 * and dataToSend puts the type id before the payload bytes.
 */
package com.weldetro.bluetooth.packet.messeges.settings

import com.weldetro.bluetooth.packet.messeges.settings.configs.structures.Encodable
import com.weldetro.bluetooth.packet.messeges.settings.structures.ConfigType

abstract class ConfigsParam: Encodable {

    open val TAG = "HeadsetConfigs"

    abstract val configType: ConfigType
    abstract val recordSize: Int
    var payloadData: List<Byte> = listOf()

    override fun dataToSend(): List<Byte> {
        val data = arrayListOf<Byte>()
        data += configType.id
        data += payloadData

        return data
    }

    constructor()
    constructor(data: List<Byte>) {
        // The payload is the whole input list, because getSettingsPayload returns it unchanged.
        payloadData = getSettingsPayload(data)
    }

    private fun getSettingsPayload(data: List<Byte>): List<Byte> {
        return data
    }

}
