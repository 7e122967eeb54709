package com.weldetro.bluetooth.listeners

/**
 * The headset's friendly name.
 */
interface FriendlyNameListener {
    fun onUpdateFriendlyName(name: String)
}
