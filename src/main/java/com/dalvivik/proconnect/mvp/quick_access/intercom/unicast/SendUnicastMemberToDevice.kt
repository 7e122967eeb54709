package com.dalvivik.proconnect.mvp.quick_access.intercom.unicast

import com.weldetro.bluetooth.packet.messeges.services.GroupMember

/**
 * Sends the picked private chat member to the headset.
 */
interface SendUnicastMemberToDevice {
    fun onSendUnicastMemberToDevice(unicastMember: GroupMember?)
}
