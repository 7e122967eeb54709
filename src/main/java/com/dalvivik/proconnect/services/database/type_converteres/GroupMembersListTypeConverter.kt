/*
 * Converts a group's member list to and from one JSON string so it fits in a single column.
 * Writing turns each member into an object keyed by the constants below, with byte lists stored as
 * JSON arrays of ints. Reading rebuilds the members in the same order through the same byte
 * helpers.
 */
package com.dalvivik.proconnect.services.database.type_converteres

import androidx.room.TypeConverter
import com.weldetro.bluetooth.packet.messeges.services.Capabilities
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupMember
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stores the members as a JSON array; capabilities and the Bluetooth address are kept as their
 * bytes, so capabilities round-trip through Capabilities.dataToSend().
 */
object GroupMembersListTypeConverter {

    /**
     * These keys are what stored rows contain. Renaming MEMBER_ID, NAME or BLUETOOTH_ADDRESS makes
     * getInt, getString or getJSONArray throw on rows written before the change.
     */
    private const val MEMBER_ID = "memberId"
    private const val CAPABILITIES = "capabilities"
    private const val NAME = "name"
    private const val BLUETOOTH_ADDRESS = "bluetoothAddress"

    @TypeConverter
    @JvmStatic
    fun fromMembersList(members: List<IntercomGroupMember>): String {
        val array = JSONArray()
        members.forEach { member ->
            val item = JSONObject()
            // The id is stored as its signed value. For example, byte -1 is written as -1 and read
            // back to -1 by toByte.
            item.put(MEMBER_ID, member.memberId.toInt())
            // A member with no capabilities gets no key at all, and optJSONArray reads the missing
            // key back as null.
            member.capabilities?.let { item.put(CAPABILITIES, toJson(it.dataToSend())) }
            item.put(NAME, member.name)
            item.put(BLUETOOTH_ADDRESS, toJson(member.bluetoothAddress))
            array.put(item)
        }
        return array.toString()
    }

    @TypeConverter
    @JvmStatic
    fun toMembersList(value: String): List<IntercomGroupMember> {
        val array = JSONArray(value)
        return (0 until array.length()).map { index ->
            val item = array.getJSONObject(index)
            IntercomGroupMember(
                item.getInt(MEMBER_ID).toByte(),
                item.optJSONArray(CAPABILITIES)?.let { Capabilities(fromJson(it)) },
                item.getString(NAME),
                fromJson(item.getJSONArray(BLUETOOTH_ADDRESS))
            )
        }
    }

    /**
     * Each byte widens to its signed int, for example -128 stays -128, and fromJson narrows it
     * back with toByte, so the values round-trip unchanged.
     */
    private fun toJson(bytes: List<Byte>) = JSONArray().apply { bytes.forEach { put(it.toInt()) } }

    private fun fromJson(array: JSONArray) = (0 until array.length()).map { array.getInt(it).toByte() }
}
