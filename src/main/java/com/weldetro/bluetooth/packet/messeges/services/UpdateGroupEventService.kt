/*
 * Splits the bitfield byte at index 1 of a CAIP_SRVC_DMC_EVENT message into a group role and a
 * group event. The initializer reads the byte, parseRole takes its top two bits and parseEvent its
 * low six bits. Each result is then mapped through its enum's from.
 */
package com.weldetro.bluetooth.packet.messeges.services

import android.util.Log
import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.ReceivedMessage
import com.weldetro.bluetooth.packet.messeges.settings.structures.ActiveGroupEvent
import com.weldetro.bluetooth.packet.messeges.settings.structures.ActiveGroupRole

//region GroupEventService
class UpdateGroupEventService(
    data: List<Byte>
) : ReceivedMessage(data) {

    //region Constants
    override val TAG: String = "UpdateGroupEventService"
    override val opcode: Opcode
        get() = Opcode.CAIP_SRVC_DMC_EVENT
    //endregion

    //region Setters
    private val bitfield_offset: Int = 1
    /**
     * 192 is 0b11000000, the top two bits, so roles range from 0 to 3 after the shift.
     */
    private val role_mask: Int = 192
    /**
     * 63 is 0b00111111, the low six bits, so events range from 0 to 63.
     */
    private val event_mask: Int = 63
    //endregion

    //region Getters
    val groupRole: ActiveGroupRole?
    val groupEvent: ActiveGroupEvent?
    //endregion

    //region Private Methods
    init {
        val bitfield = data[bitfield_offset]
        groupRole = parseRole(bitfield.toInt())
        groupEvent = parseEvent(bitfield.toInt())

        Log.d(TAG, "groupRole - ${groupRole?.name}")
        Log.d(TAG, "groupEvent - ${groupEvent?.name}")
    }

    private fun parseRole(bitField: Int): ActiveGroupRole? {
        // Both masks lie inside the low eight bits, so the sign extension from toInt is dropped.
        // Example: byte 0x85 (-123) gives (-123 and 192) shr 6 = 128 shr 6 = 2 here, and -123 and
        // 63 = 5 in parseEvent.
        val groupRole = (bitField and role_mask) shr 6
        return ActiveGroupRole.from(groupRole)
    }

    private fun parseEvent(bitField: Int): ActiveGroupEvent? {
        val groupEvent = bitField and event_mask
        return ActiveGroupEvent.from(groupEvent)
    }
    //endregion
}
//endregion
