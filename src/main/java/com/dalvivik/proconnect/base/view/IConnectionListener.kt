package com.dalvivik.proconnect.base.view

/**
 * Told by DeviceConnectionService about the headset connection and the Bluetooth adapter.
 */
interface IConnectionListener {
    fun onDeviceConnected()
    fun onDeviceDisconnected()
    fun onDeviceConnecting()
    fun bluetoothState(isTurnedOn: Boolean)
    fun onDeviceTurnedOff()
    fun updateUIWithDisconnectedState()
}
