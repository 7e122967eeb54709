package com.dalvivik.proconnect.mvp.home.connection

/**
 * Lets the home activity tell the connecting fragment that the headset connected.
 */
interface HomeFragmentConnectedListener {
    fun onDeviceConnected()
}
