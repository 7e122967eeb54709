/*
 * Decodes and encodes a fixed nine-byte group record: member id, unit count, maximum unit count, a
 * two-byte group id, then two 16-bit big-endian bitmaps that become lists of member numbers and
 * multicast numbers. The byte-list constructor parses this layout, and the field constructor takes
 * already-known values. dataToSend writes the fields back in the same order. The string getters
 * and isEmptyGroup only read the current fields.
 */
package com.weldetro.bluetooth.packet.messeges.services

import android.util.Log

import com.weldetro.bluetooth.extensions.bitfieldsToInt
import com.weldetro.bluetooth.extensions.get16BitBoolMap
import com.weldetro.bluetooth.packet.messeges.settings.configs.structures.Encodable

class GroupHeader : Encodable {
    private var member_id_offset = 0
    private val number_of_units_offset = 1
    private val max_number_of_units_offset = 2
    private val id_start_offset = 3
    private val id_end_offset = 4
    private val members_start_offset = 5
    private val members_end_offset = 6
    private val multicast_start_offset = 7
    private val multicast_end_offset = 8

    var idMask : List<Byte> = mutableListOf()
    var members = arrayListOf<Byte>()
    var multicast = arrayListOf<Byte>()

    private var TAG = "GroupHeader"
    var memberId: Byte = 0
    var numberOfUnits: Int = 0
    var maximumNumberOfUnits: Int = 0

    constructor(
        memberId: Byte,
        numberOfUnits: Int,
        maximumNumberOfUnits: Int,
        idMask: List<Byte>,
        members: ArrayList<Byte>,
        multicast: ArrayList<Byte>,
    ) {
        this.memberId = memberId
        this.numberOfUnits = numberOfUnits
        this.maximumNumberOfUnits = maximumNumberOfUnits
        this.idMask = idMask
        this.members = members
        this.multicast = multicast
    }

    constructor(data: List<Byte>) {
        // A record shorter than nine bytes is ignored and every field keeps its default, so idMask
        // stays empty and isEmptyGroup reports true.
        if (data.size <= multicast_end_offset) return
        memberId = data[member_id_offset]
        numberOfUnits = data[number_of_units_offset].toInt()
        maximumNumberOfUnits = data[max_number_of_units_offset].toInt()
        // Takes bytes 3 and 4 as a subList view of the caller's list, not as a copy.
        idMask = data.subList(id_start_offset, id_end_offset + 1)
        // The low byte is masked so that its sign does not spread into the high bits; for example,
        // 0x01 and 0x80 give 0x0180.
        val membersFieldValue = data[members_start_offset].toInt() shl 8 or (data[members_end_offset].toInt() and 0xFF)
        val memberMap = get16BitBoolMap(membersFieldValue)
        // Every bit index set in the bitmap is added as a member number, so the list is in
        // ascending order.
        for (i in 0..memberMap.size()) {
            if (memberMap[i])
                members.add(i.toByte())
        }
        val multicastFieldValue = data[multicast_start_offset].toInt() shl 8 or (data[multicast_end_offset].toInt() and 0xFF)
        val multicastMap = get16BitBoolMap(multicastFieldValue)
        for (i in 0..multicastMap.size()) {
            if (multicastMap[i])
                multicast.add(i.toByte())
        }
        Log.d(TAG, "memberId - " + memberId.toInt())
        Log.d(TAG, "numberOfUnits - " + numberOfUnits)
        Log.d(TAG, "maximumNumberOfUnits - " + maximumNumberOfUnits)
        Log.d(TAG, "idMask - " + idMask)
        Log.d(TAG, "members - " + members)
        Log.d(TAG, "multicast - " + multicast)
    }

    // A group id made only of 0x00 or 0xFF bytes means there is no group
    fun isEmptyGroup() : Boolean {
        // An id shorter than two bytes also counts as no group.
        if (idMask.size < 2) {
            return true
        }
        return ((idMask[0].toInt() == 0 || idMask[0] == 0xFF.toByte()) &&
                (idMask[1].toInt() == 0 || idMask[1] == 0xFF.toByte()))
    }

    fun getGroupId() = idMask.toString()

    /**
     * The JVM name is renamed because the members property already generates a getMembers getter,
     * and the two would clash.
     */
    @JvmName("getMembers_2")
    fun getMembers() = members.toString()

    @JvmName("getMulticast_2")
    fun getMulticast() = multicast.toString()

    /**
     * The byte order matches the parsing constructor only when idMask holds exactly two bytes.
     * Counts above 255 are truncated by toByte; for example, 300 becomes 44.
     */
    override fun dataToSend(): List<Byte> {
        val data = arrayListOf<Byte>()
        data.add(memberId)
        data.add(numberOfUnits.toByte())
        data.add(maximumNumberOfUnits.toByte())
        data.addAll(idMask)
        data.add((bitfieldsToInt(members) shr 8).toByte())
        data.add((bitfieldsToInt(members) and 0xFF).toByte())
        data.add((bitfieldsToInt(multicast) shr 8).toByte())
        data.add((bitfieldsToInt(multicast) and 0xFF).toByte())
        return data
    }
}
