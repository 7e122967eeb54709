package com.weldetro.bluetooth.listeners

import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupEventService

/**
 * DMC group events, such as pairing progress.
 */
interface GroupEventUpdateListener {
    fun onUpdateGroupEventService(updateGroupEventService: UpdateGroupEventService)
}
