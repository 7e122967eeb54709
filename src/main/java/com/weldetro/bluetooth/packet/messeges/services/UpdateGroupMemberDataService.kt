/*
 * Wraps everything after the first byte of a message in a GroupMember, once, in the initializer;
 * it reports CAIP_GET_GROUP_NAME, the same opcode as UpdateGroupMemberService.
 */
package com.weldetro.bluetooth.packet.messeges.services

import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.ReceivedMessage

internal class UpdateGroupMemberDataService(
    data: List<Byte>
) : ReceivedMessage(data) {

    //region Constants
    override val TAG: String
        get() = "GroupMemberService"
    override val opcode: Opcode
        get() = Opcode.CAIP_GET_GROUP_NAME
    //endregion

    //region Setters
    private val member_start_offset: Int = 1
    /**
     * Counts the whole message including byte 0, so GroupMember receives at least eight bytes.
     */
    private val minimal_member_lenght: Int = 9
    //endregion

    //region Getters
    var groupMember: GroupMember? = null
    //endregion

    //region Private Methods
    init {
        // Shorter messages leave groupMember null.
        if (data.size >= minimal_member_lenght) {
            groupMember = GroupMember(
                    data.subList(member_start_offset, data.size)
            )
        }
    }
    //endregion

}
