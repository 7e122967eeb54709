package com.dalvivik.proconnect.device

import com.dalvivik.proconnect.services.database.DatabaseManager
import com.weldetro.bluetooth.listeners.ConnectionState
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import standin.StandInHeadset
import sun.misc.Unsafe

/**
 * Robolectric keeps Kotlin objects between tests, and Device connects only once per process: this
 * forgets the previous test's connection and clears the holders, so Device.initDevice connects
 * again to the current test's stand-in headset. Device also reads DatabaseManager.groups once per
 * process, while each test's App opens the database anew: this points it at the current one.
 */
fun resetDevice() {
    Device::class.java.getDeclaredField("caipHeadsetHandler").apply { isAccessible = true }.set(null, null)
    Device.connectionState(ConnectionState.DISCONNECTED)
    val groups = Device::class.java.getDeclaredField("groupsListLiveData")
    val unsafe = Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as Unsafe
    unsafe.putObject(unsafe.staticFieldBase(groups), unsafe.staticFieldOffset(groups), DatabaseManager.groups)
}

/** Starts the stand-in headset, connects Device to it and waits for the startup exchange. */
fun connect(headset: StandInHeadset) {
    headset.start()
    Device.initDevice(RuntimeEnvironment.getApplication())
    assertTrue(headset.awaitStartup())
}
