package com.weldetro.bluetooth.listeners

import com.weldetro.bluetooth.packet.messeges.services.UpdateUnicastService

/**
 * Updates of the private chat (unicast) service.
 */
interface GroupUnicastUpdateListener {
    fun updateUnicastService(updateUnicastService: UpdateUnicastService)
}
