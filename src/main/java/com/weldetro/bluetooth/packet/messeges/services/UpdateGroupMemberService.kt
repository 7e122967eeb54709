/*
 * Reads a CAIP_GET_GROUP_NAME message of at least 11 bytes that carries a two-byte group ID at
 * indexes 5 and 6 inside the member data. The initializer keeps those two bytes as groupID. It
 * builds GroupMember from the message with byte 0 and both ID bytes taken out.
 */
package com.weldetro.bluetooth.packet.messeges.services

import android.util.Log
import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.ReceivedMessage

internal class UpdateGroupMemberService(
        data: List<Byte>
) : ReceivedMessage(data) {

    //region Constants
    override val TAG: String
        get() = "GroupMemberService"
    override val opcode: Opcode
        get() = Opcode.CAIP_GET_GROUP_NAME
    //endregion

    //region Setters
    private val group_id_start: Int = 5
    private val group_id_end: Int = 6
    /**
     * Shorter messages leave groupID and groupMember null.
     */
    private val expected_lenght: Int = 11
    //endregion

    //region Getters
    var groupID: List<Byte>? = null
    var groupMember: GroupMember? = null
    //endregion

    //region Private Methods
    init {
        if (data.size >= expected_lenght) {
            groupID = data.subList(group_id_start, group_id_end + 1)
            groupMember = GroupMember(removeGroupIdFromGroupMember(data))
            Log.d(TAG, "groupID - $groupID")
        }
    }

    /**
     * Works on a copy from toMutableList, so data itself is not changed.
     */
    private fun removeGroupIdFromGroupMember(data: List<Byte>): List<Byte> {
        val memberData = data.toMutableList()
        memberData.removeAt(0)
        // Each removal shifts later items down by one, hence the -1 here and the -2 below. After
        // dropping index 0, original index 5 sits at 4; after dropping that, original index 6 also
        // sits at 4. An 11-byte message yields eight member bytes: originals 1 to 4 and 7 to 10.
        memberData.removeAt(group_id_start - 1)
        memberData.removeAt(group_id_end - 2)
        return memberData
    }
    //endregion

}
