package com.dalvivik.proconnect.device

import com.weldetro.bluetooth.packet.CAIPCommands
import com.dalvivik.proconnect.base.operations.OperationCallback
import com.dalvivik.proconnect.operations.intercom.DMCDeleteGroupOperation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInHeadset

@RunWith(RobolectricTestRunner::class)
class DeviceTest {

    private val headset = StandInHeadset()

    @Before
    fun setUp() {
        resetDevice()
        connect(headset)
    }

    @After
    fun tearDown() = headset.stop()

    @Test
    fun operationSucceedsOnTheHeadsetsConfirmationAndErrorsAfterTheTimeoutWithoutAnswer() {
        val results = mutableListOf<String>()
        val callback = object : OperationCallback {
            // The callback may run on another thread, so both the writes and the polling reads
            // lock the list.
            override fun onSuccess() { synchronized(results) { results.add("success") } }
            override fun onError() { synchronized(results) { results.add("error") } }
        }

        Device.putOperationInQueue(DMCDeleteGroupOperation(callback))
        assertTrue(headset.await { synchronized(results) { results.isNotEmpty() } })
        assertEquals(listOf("success"), results)
        assertTrue(CAIPCommands.Event_DMC_Delete_Group in headset.receivedEvents())
        // The confirmation also updates the group holder, which must then report no active group.
        assertTrue(Device.currentGroupInfoDataHolder.currentValue!!.isNoActiveGroupAvailable)

        headset.disconnect()
        Device.putOperationInQueue(DMCDeleteGroupOperation(callback))
        // The error must not arrive within the first 4000 ms wait but must arrive within the
        // second, which bounds the operation's timeout from both sides.
        assertFalse(headset.await(4000) { synchronized(results) { results.size > 1 } })
        assertTrue(headset.await(4000) { synchronized(results) { results.size > 1 } })
        assertEquals(listOf("success", "error"), results)
    }

    @Test
    fun operationsQueuedAfterTheQueueIsCancelledStillRun() {
        val results = mutableListOf<String>()
        DeviceQueueHandler.cancelQueue()
        Device.putOperationInQueue(DMCDeleteGroupOperation(object : OperationCallback {
            override fun onSuccess() { synchronized(results) { results.add("success") } }
            override fun onError() { synchronized(results) { results.add("error") } }
        }))
        assertTrue(headset.await { synchronized(results) { results.isNotEmpty() } })
        assertEquals(listOf("success"), results)
    }
}
