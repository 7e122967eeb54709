package com.weldetro.bluetooth.listeners

/**
 * States of the RFCOMM link, as BluetoothService reports them.
 */
interface DeviceStateListener {
    fun stateConnected()
    fun stateNeedToRestart()
    fun stateConnecting()
    fun stateDisconnected()
}
