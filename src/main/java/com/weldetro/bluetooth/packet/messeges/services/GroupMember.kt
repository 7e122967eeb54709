/*
 * Decodes and encodes one group member record: three address bytes, a member id, three capability
 * bytes, a name-length byte and the name bytes. The byte-list constructor parses this layout, and
 * dataToSend writes the fields back in the same order, taking the length from the encoded name.
 */
package com.weldetro.bluetooth.packet.messeges.services

import android.util.Log

import com.weldetro.bluetooth.packet.messeges.settings.configs.structures.Encodable

class GroupMember: Encodable {
    private var bd_address_lap_start_offset = 0
    var isOnRange = false
    private val bd_address_lap_end_offset = 2
    private val member_id_offset = 3
    private val capabilities_hight_offset = 4
    private val capabilities_mid_offset = 5
    private val capabilities_low_offset = 6
    private val name_lenght_offset = 7
    private val name_offset = 8

    private val minimal_data_length = name_offset

    var bdAddresLap: List<Byte> = listOf()
    var memberId: Byte = 0
    var capabilities: Capabilities? = null
    var name: String = ""

    constructor(bdAddresLap: List<Byte>, memberId: Byte, capabilities: Capabilities?, name: String) {
        this.bdAddresLap = bdAddresLap
        this.memberId = memberId
        this.capabilities = capabilities
        this.name = name
    }

    fun updateGroupMemberName(name: String) {
        this.name = name
    }

    constructor(data: List<Byte>) {
        // Eight bytes is the least accepted, which gives an empty name; anything shorter leaves
        // all fields at their defaults.
        if (data.size < minimal_data_length) return
        bdAddresLap = data.subList(bd_address_lap_start_offset, bd_address_lap_end_offset+1)
        memberId = data[member_id_offset]
        val capabilitiesData = data.subList(capabilities_hight_offset, capabilities_low_offset+1)
        capabilities = Capabilities(capabilitiesData)
        val nameLenght = data[name_lenght_offset].toInt()
        // The name is decoded from every byte after offset 8 through to the end of the list, using
        // the platform default charset.
        val nameData = data.subList(name_offset,data.size).toByteArray()
        name = String(nameData)
        Log.d(javaClass.name, "bdAddresLap - " + bdAddresLap)
        Log.d(javaClass.name, "memberId - " + memberId.toInt())
        Log.d(javaClass.name, "name - " + name)
    }

    fun getBluetootAddress() = bdAddresLap.toString()

    override fun dataToSend(): List<Byte> {
        val data = arrayListOf<Byte>()
        data.addAll(bdAddresLap)
        data.add(memberId)
        // When capabilities is null, its three bytes are left out, so the name length lands at
        // offset 4 instead of 7.
        capabilities?.let { data.addAll(it.dataToSend()) }
        data.add(name.toByteArray().size.toByte())
        data.addAll(name.toByteArray().toList())

        return data
    }

}
