package com.dalvivik.proconnect.mvp.intercom.groups.active_group

import com.weldetro.bluetooth.packet.messeges.services.GroupMember

/**
 * Taps on the member rows of the active group.
 */
interface SetUnicastMemberClickListener {
    fun onStartUnicastClick()
    fun setUnicastMemberAndStart(unicastMember: GroupMember?)
    fun setUnicastMember(unicastMember: GroupMember?)
}
