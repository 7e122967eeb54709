package com.weldetro.bluetooth.listeners

/**
 * Headset connection states reported to the app. NOT_CONNECTED ends every failed or finished
 * attempt; TURN_OFF means the headset itself reported it was switching off.
 */
enum class ConnectionState {
    CONNECTING,
    CONNECTED,
    DISCONNECTED,
    TURN_OFF,
    NOT_CONNECTED
}
