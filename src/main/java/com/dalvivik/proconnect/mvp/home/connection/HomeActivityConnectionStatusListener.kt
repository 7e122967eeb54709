package com.dalvivik.proconnect.mvp.home.connection

/**
 * Connection states the home activity shows, reported by the connection service and the
 * connecting fragment.
 */
interface HomeActivityConnectionStatusListener {
    fun updateHomeActivityWithDisconnectedState()
    fun updateHomeActivityWithConnectedState()
    fun onConnectionTimeout()
    fun onFinishedConnectedAnimation()
}
