package com.weldetro.bluetooth.listeners

import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService

/**
 * Updates of the headset state service (FM, call and group state).
 */
interface StateServiceListener {
    fun onUpdateStateService(serviceState: UpdateStateService)
}
