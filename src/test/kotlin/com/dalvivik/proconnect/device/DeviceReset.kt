package com.dalvivik.proconnect.device

import com.weldetro.bluetooth.listeners.ConnectionState

/**
 * Robolectric keeps Kotlin objects between tests, and Device connects only once per process: this
 * forgets the previous test's connection and clears the holders, so Device.initDevice connects
 * again to the current test's stand-in headset.
 */
fun resetDevice() {
    Device::class.java.getDeclaredField("caipHeadsetHandler").apply { isAccessible = true }.set(null, null)
    Device.connectionState(ConnectionState.DISCONNECTED)
}
