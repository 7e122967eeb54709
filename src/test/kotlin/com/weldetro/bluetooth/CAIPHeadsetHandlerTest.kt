/*
 * Exercises CAIPHeadsetHandler in two ways. Connecting, vendor rejection and turn-off run against
 * StandInHeadset over Robolectric's Bluetooth, while routing is checked by handing raw packets
 * straight to the handler's MessagesHandler. Recorder is subscribed to every listener as the
 * handler is built; it keeps connection states in arrival order and the last value of each other
 * callback under a string key, which the assertions read back. tearDown disconnects the handler
 * before stopping the headset.
 */
package com.weldetro.bluetooth

import android.bluetooth.BluetoothAdapter
import android.os.Looper
import android.os.Message
import com.weldetro.bluetooth.listeners.BatteryServiceListener
import com.weldetro.bluetooth.listeners.BridgeUpdateServiceListener
import com.weldetro.bluetooth.listeners.ConnectionState
import com.weldetro.bluetooth.listeners.CurrentGroupInfoUpdateListener
import com.weldetro.bluetooth.listeners.DeviceConnectionStateListener
import com.weldetro.bluetooth.listeners.FriendlyNameListener
import com.weldetro.bluetooth.listeners.GetEmergencyDialListener
import com.weldetro.bluetooth.listeners.GetSpeedDialListener
import com.weldetro.bluetooth.listeners.GroupEventUpdateListener
import com.weldetro.bluetooth.listeners.GroupHeaderUpdateListener
import com.weldetro.bluetooth.listeners.GroupMemberRequestUpdateListener
import com.weldetro.bluetooth.listeners.GroupMemberUpdateListener
import com.weldetro.bluetooth.listeners.GroupTopologyUpdateListener
import com.weldetro.bluetooth.listeners.GroupUnicastUpdateListener
import com.weldetro.bluetooth.listeners.SettingsSetListener
import com.weldetro.bluetooth.listeners.StateServiceListener
import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.weldetro.bluetooth.packet.messeges.services.GroupHeader
import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.weldetro.bluetooth.packet.messeges.services.UpdateBatteryService
import com.weldetro.bluetooth.packet.messeges.services.UpdateDisconnectService
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupEventService
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupTopologyService
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.services.UpdateUnicastService
import com.weldetro.bluetooth.packet.messeges.settings.ConfigsParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.HardwareConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.VendorType
import com.weldetro.bluetooth.packet.messeges.settings.structures.ActiveGroupEvent
import com.weldetro.bluetooth.packet.messeges.settings.structures.BridgeState
import com.weldetro.bluetooth.packet.messeges.settings.structures.FMState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import standin.StandInHeadset
import standin.StandInHeadset.Companion.bytes

@RunWith(RobolectricTestRunner::class)
class CAIPHeadsetHandlerTest {

    private val headset = StandInHeadset()
    private val recorder = Recorder()
    /**
     * Subscribing inside also runs before any test body, so the very first connection state is
     * recorded.
     */
    private val handler = CAIPHeadsetHandler(RuntimeEnvironment.getApplication(), 1).also { recorder.subscribeTo(it) }

    @After
    fun tearDown() {
        // Stops the link, so no connect that is still pending reaches the next test's socket
        handler.deviceWasDisconnected()
        headset.stop()
    }

    @Test
    fun connectsThroughTheStartupExchangeAndStopsWhenTheHeadsetTurnsOff() {
        headset.start()
        handler.startBluetoothConnection()

        assertTrue(headset.awaitStartup())
        assertEquals(listOf(ConnectionState.CONNECTING, ConnectionState.CONNECTED), recorder.states)
        // Takes the first byte of each packet the headset got, masked with 0xFF because Byte is
        // signed (0x82 would read as -126 without it). The startup exchange must send them in
        // exactly this order, ending with the 0x22 subscription.
        assertEquals(listOf(0x03, 0x04, 0x01, 0x82, 0x00, 0x22), headset.received.take(6).map { it[0].toInt() and 0xFF })
        assertEquals("Rider One", recorder.last<String>("name"))
        assertEquals("0501234567", recorder.last<String>("speedDial"))
        assertEquals("112", recorder.last<String>("emergency"))
        // single() also fails if the received params hold no hardware entry or more than one.
        val hardware = recorder.last<HashSet<ConfigsParam>>("params").filterIsInstance<HardwareConfigParam>().single()
        assertEquals(VendorType.SONIS, hardware.vendorType)
        // Group info is filled in after the startup exchange has finished, so it is polled rather
        // than read at once.
        assertTrue(headset.await { recorder.last<CurrentDMCGroupInfo?>("groupInfo")?.groupMembersList?.size == 3 })
        // The headset received one 0x81 request per member, with the member id in byte 1, from 0
        // to 2.
        assertEquals(listOf(0, 1, 2), headset.received(0x81).map { it[1].toInt() })
        assertEquals(80, recorder.last<UpdateBatteryService>("battery").batteryCharge)

        headset.turnOff()
        // drop(2) skips the CONNECTING and CONNECTED of startup; turning off must add TURN_OFF and
        // then NOT_CONNECTED, and nothing else.
        assertEquals(listOf(ConnectionState.TURN_OFF, ConnectionState.NOT_CONNECTED), recorder.states.drop(2))
    }

    @Test
    fun aHeadsetOfAnotherVendorIsNeverReportedConnected() {
        headset.vendor = 2
        headset.start()
        handler.startBluetoothConnection()

        // Waits for the 0x00 packet and then for the link to fall quiet, so any later startup step
        // would already have reached the headset.
        assertTrue(headset.await { headset.received(0x00).isNotEmpty() } && headset.awaitQuiet())
        assertEquals(listOf(ConnectionState.CONNECTING), recorder.states)
        // With no 0x22 service subscription and no friendly name, the handler never got past the
        // 0x00 step for this vendor.
        assertTrue(headset.received(0x22).isEmpty())
        assertFalse(recorder.has("name"))
    }

    @Test
    fun connectsOnlyToAnAddressStartingWith000A9B() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // Each address differs from the 00:0A:9B prefix in just one byte, so none of them may
        // start a connection.
        val others = listOf("01:0A:9B:12:34:56", "00:0B:9B:12:34:56", "00:0A:9C:12:34:56").map { adapter.getRemoteDevice(it) }

        // A null list and a list without a matching device are both ignored, with no state change.
        handler.onConnectedDeviceListeners(null)
        handler.onConnectedDeviceListeners(others)
        assertTrue(recorder.states.isEmpty())

        // One matching device among non-matching ones is enough for a single CONNECTING.
        handler.onConnectedDeviceListeners(others + ShadowBluetoothDevice.newInstance("00:0A:9B:00:00:01"))
        assertEquals(listOf(ConnectionState.CONNECTING), recorder.states)
    }

    @Test
    fun reportsDisconnectOnceAfterTurnOffAndAgainAfterwards() {
        // A disconnect update with reason byte 0x01, followed by the link drop, is reported as
        // DISCONNECTED and then NOT_CONNECTED.
        handler.updateDisconnectService(UpdateDisconnectService(bytes(0x53, 0x01).toList()))
        handler.deviceWasDisconnected()
        assertEquals(listOf(ConnectionState.DISCONNECTED, ConnectionState.NOT_CONNECTED), recorder.states)

        recorder.states.clear()
        // With reason byte 0x04, the first drop reports TURN_OFF. The second drop falls back to
        // DISCONNECTED, so the reason counts only once, and connectionFinished adds one more
        // NOT_CONNECTED.
        handler.updateDisconnectService(UpdateDisconnectService(bytes(0x53, 0x04).toList()))
        handler.deviceWasDisconnected()
        handler.deviceWasDisconnected()
        handler.connectionFinished()
        assertEquals(listOf(ConnectionState.TURN_OFF, ConnectionState.NOT_CONNECTED, ConnectionState.DISCONNECTED,
            ConnectionState.NOT_CONNECTED, ConnectionState.NOT_CONNECTED), recorder.states)
    }

    @Test
    fun routesEachReceivedPacketToItsListener() {
        // The handler serves as all three listeners of its own MessagesHandler, so each parsed
        // packet comes back to the handler, which passes it on to Recorder.
        handler.setMessagesHandler(MessagesHandler(handler, handler, handler, 1))
        receive(0x51, 0x50)
        assertFalse("battery is held back until the vendor is known", recorder.has("battery"))
        // The 0x40 packet reports CONNECTED and also releases the battery value 0x50 received
        // before it, which reads as 80.
        receive(0x40, 4, 0x01, 0x07, 0x00, 0x00)
        assertEquals(listOf(ConnectionState.CONNECTED), recorder.states)
        assertEquals(80, recorder.last<UpdateBatteryService>("battery").batteryCharge)

        receive(0x50, 0x05, 0x01, 0x28, 0xD2, 0x02, 0x00, 0xFF, 0x00)
        assertEquals(FMState.ACTIVE, recorder.last<UpdateStateService>("state").fmState)
        receive(0x65, 0x01)
        assertEquals(BridgeState.ACTIVE, recorder.last<BridgeState>("bridge"))
        receive(0x63, 0x83)
        assertEquals(ActiveGroupEvent.NEW_MEMBER, recorder.last<UpdateGroupEventService>("groupEvent").groupEvent)
        receive(0x81, 0x05)
        assertEquals(5.toByte(), recorder.last<Byte>("memberRequest"))
        // This header sets the group id mask to 0x12 0x34, which the member packets below are
        // checked against, so it has to arrive before them.
        receive(0x60, 0x01, 0x02, 0x0F, 0x12, 0x34, 0x00, 0x03, 0x00, 0x00)
        assertEquals(listOf<Byte>(0x12, 0x34), recorder.last<GroupHeader>("header").idMask)
        receive(0x62, 0x00, 0x03, 0x01)
        assertEquals(listOf<Byte>(0, 1), recorder.last<UpdateGroupTopologyService>("topology").members)
        receive(0x64, 0x01, 0x00, 0x01, 0x00, 0x01)
        assertEquals(listOf<Byte>(0), recorder.last<UpdateUnicastService>("unicast").activeList)

        // Identical to the next packet except for 0x99 0x99 where the header has 0x12 0x34.
        receive(0x66, 0x10, 0x20, 0x30, 0x00, 0x99, 0x99, 0x00, 0x84, 0x1F, 0x01, 0x41)
        assertFalse("a member of another group is dropped", recorder.has("member"))
        // With the matching 0x12 0x34 the member is kept. Its last byte 0x41 is the ASCII letter
        // A, and it then shows up as the single, on-range member of the group info.
        receive(0x66, 0x10, 0x20, 0x30, 0x00, 0x12, 0x34, 0x00, 0x84, 0x1F, 0x01, 0x41)
        assertEquals("A", recorder.last<GroupMember>("member").name)
        assertTrue(recorder.last<CurrentDMCGroupInfo>("groupInfo").groupMembersList.single()!!.isOnRange)
    }

    private fun receive(vararg packet: Int) {
        // Builds a MESSAGE_READ Message carrying the packet as obj and calls handleStates
        // directly, bypassing the socket. Idling the main looper then runs whatever that queued
        // there, so listener callbacks land before the next assertion.
        handler.getMessagesHandler()!!.handleStates(Message.obtain(null, StateType.MESSAGE_READ.value, bytes(*packet)))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Records what reaches each listener, by name.
     */
    private class Recorder : DeviceConnectionStateListener, SettingsSetListener, StateServiceListener,
        BatteryServiceListener, GetSpeedDialListener, GetEmergencyDialListener, FriendlyNameListener,
        GroupEventUpdateListener, BridgeUpdateServiceListener, CurrentGroupInfoUpdateListener,
        GroupTopologyUpdateListener, GroupUnicastUpdateListener, GroupHeaderUpdateListener,
        GroupMemberUpdateListener, GroupMemberRequestUpdateListener {

        /**
         * Every state is appended, duplicates included, so tests compare whole sequences.
         */
        val states = mutableListOf<ConnectionState>()
        /**
         * Each callback overwrites its key. The map is concurrent, so callbacks on other threads
         * and reads from the test thread can overlap.
         */
        private val values = java.util.concurrent.ConcurrentHashMap<String, Any>()

        fun has(key: String) = values.containsKey(key)
        @Suppress("UNCHECKED_CAST")
        fun <T> last(key: String) = values[key] as T

        /**
         * Registers this one object with all fifteen subscribe methods. Inside handler.run, this
         * means the handler, so this@Recorder names the recorder.
         */
        fun subscribeTo(handler: CAIPHeadsetHandler) = handler.run {
            subscribeToDeviceConnectionStateListener(this@Recorder); subscribeToSettingsListener(this@Recorder)
            subscribeToStateListener(this@Recorder); subscribeToBatteryListener(this@Recorder)
            subscribeToSpeedDialListener(this@Recorder); subscribeToEmergencyDialListener(this@Recorder)
            subscribeToFriendlyNameListener(this@Recorder); subscribeToGroupEventListener(this@Recorder)
            subscribeToBridgeServiceListener(this@Recorder); subscribeToCurrentGroupInfoUpdateListener(this@Recorder)
            subscribeToGroupTopologyListener(this@Recorder); subscribeToUnicastUpdateListener(this@Recorder)
            subscribeToGroupHeaderListener(this@Recorder); subscribeToGroupMemberListener(this@Recorder)
            subscribeToGroupMemberRequestListener(this@Recorder)
        }

        override fun connectionState(state: ConnectionState) { states.add(state) }
        override fun bluetoothState(isBluetoothTurnedOn: Boolean) { values["bluetooth"] = isBluetoothTurnedOn }
        /**
         * Copies the set, so later changes the handler makes to its own set do not alter what the
         * test reads.
         */
        override fun onParamsReceived(paramsListConfig: HashSet<ConfigsParam>?) { values["params"] = HashSet(paramsListConfig) }
        override fun onUpdateStateService(serviceState: UpdateStateService) { values["state"] = serviceState }
        override fun onUpdateBatteryService(batteryService: UpdateBatteryService) { values["battery"] = batteryService }
        override fun onUpdateSpeedDial(number: String) { values["speedDial"] = number }
        override fun onUpdateEmergencyNumber(number: String) { values["emergency"] = number }
        override fun onUpdateFriendlyName(name: String) { values["name"] = name }
        override fun onUpdateGroupEventService(updateGroupEventService: UpdateGroupEventService) { values["groupEvent"] = updateGroupEventService }
        override fun onBridgeStateUpdateListener(state: BridgeState) { values["bridge"] = state }
        override fun updateCurrentGroupInfo(groupInfo: CurrentDMCGroupInfo) { values["groupInfo"] = groupInfo }
        override fun updateGroupTopology(groupTopologyService: UpdateGroupTopologyService) { values["topology"] = groupTopologyService }
        override fun updateUnicastService(updateUnicastService: UpdateUnicastService) { values["unicast"] = updateUnicastService }
        override fun updateGroupHeaderList(groupHeader: GroupHeader) { values["header"] = groupHeader }
        override fun onUpdateGroupMemberService(groupMember: GroupMember) { values["member"] = groupMember }
        override fun onUpdateGroupMemberService(id: Byte?) { values["memberRequest"] = id!! }
    }
}
