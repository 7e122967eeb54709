package com.weldetro.bluetooth.listeners

import com.weldetro.bluetooth.packet.messeges.services.GroupHeader

/**
 * The header of the headset's active DMC group.
 */
interface GroupHeaderUpdateListener {
    fun updateGroupHeaderList(groupHeader: GroupHeader)
}
