package com.weldetro.bluetooth.listeners

/**
 * Connection state of the headset and on/off state of the phone's Bluetooth.
 */
interface DeviceConnectionStateListener {
    fun connectionState(state: ConnectionState)
    fun bluetoothState(isBluetoothTurnedOn: Boolean)
}
