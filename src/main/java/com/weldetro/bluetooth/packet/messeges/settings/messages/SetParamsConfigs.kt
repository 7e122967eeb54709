/*
 * Builds the set-parameters message from either one config record or a set of them. The payload is
 * a total-length byte followed by the records' dataToSend bytes back to back.
 */
package com.weldetro.bluetooth.packet.messeges.settings.messages

import com.weldetro.bluetooth.packet.BluetoothPacket
import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.ConfigsParam

class SetParamsConfigs : BluetoothPacket {

    private var param: ConfigsParam? = null
    private var paramsConfigSet: HashSet<ConfigsParam>? = null

    constructor(paramsConfigList: HashSet<ConfigsParam>?) {
        paramsConfigSet = paramsConfigList
    }

    constructor(param: ConfigsParam?){
        this.param = param
    }

    override fun getOpcode() = Opcode.CAIP_SET_PARAM.rawValue

    override fun getPayloadData(): MutableList<Byte> {
        val payload = mutableListOf<Byte>()
        val configsData = mutableListOf<Byte>()
        // A single record takes priority; one VolumesConfigParam gives a length byte of 7 followed
        // by its seven bytes.
        if(param != null){
            payload.add(param!!.dataToSend().size.toByte())
            payload.addAll(param!!.dataToSend())
        }
        else {
            // A null or empty set yields an empty payload; otherwise records go out in HashSet
            // order, which is unspecified.
            if (!paramsConfigSet.isNullOrEmpty()) {
                paramsConfigSet!!.forEach { param ->
                    configsData.addAll(param.dataToSend())
                }
                payload.add(configsData.size.toByte())
                payload.addAll(configsData)
            }
        }
        return payload
    }
}
