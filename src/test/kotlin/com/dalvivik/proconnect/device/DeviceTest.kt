package com.dalvivik.proconnect.device

import com.weldetro.bluetooth.listeners.ConnectionState
import com.weldetro.bluetooth.packet.CAIPCommands
import com.dalvivik.proconnect.base.operations.OperationCallback
import com.dalvivik.proconnect.operations.intercom.DMCDeleteGroupOperation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandInHeadset

@RunWith(RobolectricTestRunner::class)
class DeviceTest {

    private val headset = StandInHeadset()

    @Before
    fun setUp() {
        resetDevice()
        headset.start()
        Device.initDevice(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = headset.stop()

    @Test
    fun initDeviceConnectsAndFillsTheHoldersFromTheStartupExchange() {
        assertTrue(headset.awaitStartup())

        // version, friendly name, speed dial, emergency number, config params, subscription
        assertEquals(listOf(0x03, 0x04, 0x01, 0x82, 0x00, 0x22), headset.received.map { it[0].toInt() and 0xFF }.distinct().take(6))
        assertEquals(ConnectionState.CONNECTED, Device.deviceConnectionStateDataHolder.currentValue)
        assertEquals(headset.friendlyName, Device.friendlyNameDataHolder.currentValue)
        assertEquals(headset.speedDial, Device.speedDialDataHolder.speedDialNumber)
        assertEquals(headset.emergencyNumber, Device.emergencyNumberDataHolder.currentValue)
        assertNotNull(Device.userConfigDataHolder.currentValue)
        assertNotNull(Device.volumeConfigDataHolder.currentValue)
        assertTrue(Device.isFmAvailable())
        assertEquals(104.5, Device.stateDataHolder.currentStation!!, 0.001)
        assertEquals(80, Device.batteryDataHolder.currentValue?.batteryCharge)
        assertEquals(listOf(87.5, 104.5, 99.0, 0.0, 0.0, 0.0), Device.fmStationsDataHolder.currentValue?.stationList)
        assertEquals(3, Device.currentGroupInfoDataHolder.currentValue?.groupMembersList?.size)
    }

    @Test
    fun operationSucceedsOnTheHeadsetsConfirmationAndErrorsAfterTheTimeoutWithoutAnswer() {
        assertTrue(headset.awaitStartup())
        val results = mutableListOf<String>()
        val callback = object : OperationCallback {
            override fun onSuccess() { synchronized(results) { results.add("success") } }
            override fun onError() { synchronized(results) { results.add("error") } }
        }

        Device.putOperationInQueue(DMCDeleteGroupOperation(callback))
        assertTrue(headset.await { synchronized(results) { results.isNotEmpty() } })
        assertEquals(listOf("success"), results)
        assertTrue(CAIPCommands.Event_DMC_Delete_Group in headset.receivedEvents())
        assertTrue(Device.currentGroupInfoDataHolder.currentValue!!.isNoActiveGroupAvailable)

        headset.disconnect()
        Device.putOperationInQueue(DMCDeleteGroupOperation(callback))
        assertFalse(headset.await(4000) { synchronized(results) { results.size > 1 } })
        assertTrue(headset.await(4000) { synchronized(results) { results.size > 1 } })
        assertEquals(listOf("success", "error"), results)
    }
}
