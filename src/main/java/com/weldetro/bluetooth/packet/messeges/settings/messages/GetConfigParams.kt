/*
 * Builds the request that asks the device for a set of configuration parameters. The payload is a
 * count byte followed by one value byte per requested type, and allNeededParams supplies the eight
 * types read together.
 */
package com.weldetro.bluetooth.packet.messeges.settings.messages

import com.weldetro.bluetooth.packet.BluetoothPacket
import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.structures.ConfigParameterType

class GetConfigParams constructor(private val paramsConfigList: HashSet<ConfigParameterType>)
    : BluetoothPacket() {

    override fun getOpcode() = Opcode.CAIP_GET_PARAM.rawValue

    override fun getPayloadData(): MutableList<Byte> {
        val payload = mutableListOf<Byte>()
        // An empty set sends an empty payload with no count byte. HashSet iteration order is
        // unspecified, so types may not go out in the order they are listed.
        if(!paramsConfigList.isNullOrEmpty()) {
            payload.add(paramsConfigList.size.toByte())
            paramsConfigList.forEach {
                payload.add(it.value.toByte())
            }
        }
        return payload
    }

    companion object{
        val allNeededParams = hashSetOf(
                ConfigParameterType.USER_CONFIG,
                ConfigParameterType.HARDWARE_CONFIG,
                ConfigParameterType.PUBLIC_FIRMWARE_VERSION,
                ConfigParameterType.FM_STATION,
                ConfigParameterType.VOLUMES,
                ConfigParameterType.SOFTWARE_VERSION,
                ConfigParameterType.LANGUAGE_LIST,
                ConfigParameterType.ASR_THRESHOLD)
    }
}
