package com.dalvivik.proconnect.mvp.quick_access.intercom.unicast

import com.weldetro.bluetooth.packet.messeges.services.GroupMember

/**
 * Implemented by the private chat activity: a member was picked, or the headset took it.
 */
interface SetUnicastMemberListener {
    fun onSetUnicastMember(unicastMember: GroupMember?)
    fun onUnicastMemberSuccessufullySetted()
}
