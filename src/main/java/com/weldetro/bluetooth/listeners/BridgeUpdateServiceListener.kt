package com.weldetro.bluetooth.listeners

import com.weldetro.bluetooth.packet.messeges.settings.structures.BridgeState

/**
 * State of the bridge between the phone call and the DMC group.
 */
interface BridgeUpdateServiceListener {
    fun onBridgeStateUpdateListener(state: BridgeState)
}
