package com.weldetro.bluetooth.listeners

import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupTopologyService

/**
 * Which group members are in range.
 */
interface GroupTopologyUpdateListener {
    fun updateGroupTopology(groupTopologyService: UpdateGroupTopologyService)
}
