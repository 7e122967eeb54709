package com.dalvivik.proconnect.utils

import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupTopologyService

object DeviceTopologyUtils {

    /**
     * True when the group's private chat member is among the members the topology reports in
     * range; false when the topology, the group or its private chat member is unknown.
     */
    fun checkIfUnicastMemberIsOnRange(topology: UpdateGroupTopologyService?, group: CurrentDMCGroupInfo?): Boolean {
        val memberId = group?.unicastChatMember?.memberId ?: return false
        return topology?.members?.contains(memberId) == true
    }
}
