package com.weldetro.bluetooth.listeners

import com.weldetro.bluetooth.packet.messeges.services.GroupMember

/**
 * Data of one member of the active DMC group.
 */
interface GroupMemberUpdateListener {
    fun onUpdateGroupMemberService(groupMember: GroupMember)
}
