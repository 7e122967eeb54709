package com.dalvivik.proconnect.mvp.quick_access.intercom.unicast

import com.weldetro.bluetooth.packet.messeges.services.GroupMember

/**
 * Told which member was picked in the private chat member list.
 */
interface SetUnicastMemberClickListener {
    fun setUnicastMember(unicastMember: GroupMember?)
}
