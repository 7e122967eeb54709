package com.weldetro.bluetooth.listeners

import android.bluetooth.BluetoothDevice

/**
 * Callbacks of DeviceConnection: the adapter state and the headset profile's connected devices.
 */
interface DeviceConnectionListener {
    /**
     * The devices currently connected through the headset profile; called again whenever that
     * list may have changed.
     */
    fun onConnectedDeviceListeners(bluetoothDevicesList: List<BluetoothDevice>?)
    fun bluetoothStateChangedLister(isBluetoothTurned: Boolean)
    fun deviceWasDisconnected()
    fun connectionStarted()
    fun connectionFinished()
}
