/*
 * Connects an Android app to a headset over Bluetooth and turns the headset's protocol messages
 * into calls on app-level listeners. DeviceConnection reports the connected devices, and the first
 * one whose address prefix matches is chosen. That device gets a BluetoothService, which posts its
 * events to a Handler; the Handler passes each one to MessagesHandler. MessagesHandler, built with
 * this object as its listeners, parses them and calls the update methods here, which forward each
 * result to the single listener registered for that kind. Outgoing bytes come back through
 * sendMessage to bluetoothService, so writes are dropped while no service exists.
 */
package com.weldetro.bluetooth

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Handler
import android.os.Message

import com.weldetro.bluetooth.listeners.BatteryServiceListener
import com.weldetro.bluetooth.listeners.BridgeUpdateServiceListener
import com.weldetro.bluetooth.listeners.CommunicationListener
import com.weldetro.bluetooth.listeners.ConnectionState
import com.weldetro.bluetooth.listeners.CurrentGroupInfoUpdateListener
import com.weldetro.bluetooth.listeners.DeviceConnectionListener
import com.weldetro.bluetooth.listeners.DeviceConnectionStateListener
import com.weldetro.bluetooth.listeners.DeviceStateListener
import com.weldetro.bluetooth.listeners.FriendlyNameListener
import com.weldetro.bluetooth.listeners.GetEmergencyDialListener
import com.weldetro.bluetooth.listeners.GetSpeedDialListener
import com.weldetro.bluetooth.listeners.GroupEventUpdateListener
import com.weldetro.bluetooth.listeners.GroupHeaderUpdateListener
import com.weldetro.bluetooth.listeners.GroupMemberRequestUpdateListener
import com.weldetro.bluetooth.listeners.GroupMemberUpdateListener
import com.weldetro.bluetooth.listeners.GroupTopologyUpdateListener
import com.weldetro.bluetooth.listeners.GroupUnicastUpdateListener
import com.weldetro.bluetooth.listeners.SendingMessagesListener
import com.weldetro.bluetooth.listeners.SettingsSetListener
import com.weldetro.bluetooth.listeners.StateServiceListener
import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.weldetro.bluetooth.packet.messeges.services.SubscribeToServicesResponse
import com.weldetro.bluetooth.packet.messeges.services.UpdateBatteryService
import com.weldetro.bluetooth.packet.messeges.services.UpdateBridgeService
import com.weldetro.bluetooth.packet.messeges.services.UpdateConnectivityService
import com.weldetro.bluetooth.packet.messeges.services.UpdateDisconnectService
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupEventService
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupHeaderService
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupTopologyService
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.services.UpdateUnicastService
import com.weldetro.bluetooth.packet.messeges.settings.ConfigsParam
import com.weldetro.bluetooth.packet.messeges.settings.messages.GetVersion
import com.weldetro.bluetooth.packet.messeges.settings.messages.UpdateEmergencyNumber
import com.weldetro.bluetooth.packet.messeges.settings.messages.UpdateFriendlyName
import com.weldetro.bluetooth.packet.messeges.settings.messages.UpdateSerialNumber
import com.weldetro.bluetooth.packet.messeges.settings.messages.UpdateSpeedDial
import com.weldetro.bluetooth.packet.messeges.settings.structures.Disconnect

import java.util.HashSet

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Implements the connection, device-state, communication and sending callbacks, so one instance is
 * both the source and the sink of all headset traffic.
 */
class CAIPHeadsetHandler(val context: Context, val vendorsID: Int) : DeviceConnectionListener, DeviceStateListener, CommunicationListener, SendingMessagesListener {

    /**
     * Created lazily on the first connected-device report and set to null by stopService, so every
     * use goes through a null-safe call.
     */
    private var bluetoothService: BluetoothService? = null
    /**
     * Receives this object as its listener, so connection and Bluetooth on/off events arrive at
     * the overrides below.
     */
    private val deviceConnection: DeviceConnection = DeviceConnection(context, this)

    /**
     * The last device chosen by address prefix; stateNeedToRestart reconnects to it, and nothing
     * happens if it is null.
     */
    private var proDevice: BluetoothDevice? = null
    private var messagesHandler: MessagesHandler? = null
    /**
     * Set to STATE_DISCONNECT on disconnect and to STATE_CONNECTED two seconds after
     * stateConnected; it can also be set from outside through the setter.
     */
    private var deviceStateType: StateType? = null
    /**
     * Within this class it only ever holds TURN_OFF or null; TURN_OFF marks that the headset
     * itself announced a shutdown.
     */
    private var currentState: ConnectionState? = null
    /**
     * Holds the delayed post-connect coroutine so a disconnect can cancel it before it fires.
     */
    private var connectedJob: Job? = null

    /**
     * Compared against the first three octets of a device address to pick the headset.
     */
    private val MAC_ADDRESS_FIRST = "00"
    private val MAC_ADDRESS_SECOND = "0A"
    private val MAC_ADDRESS_THIRD = "9B"

    /**
     * Each listener kind has one slot, so subscribing again replaces the earlier listener instead
     * of adding a second one.
     */
    private var groupHeaderUpdateListener: GroupHeaderUpdateListener? = null
    private var groupUnicastUpdateListener: GroupUnicastUpdateListener? = null
    private var currentGroupInfoUpdateListener: CurrentGroupInfoUpdateListener? = null
    private var groupMemberRequestUpdateListener: GroupMemberRequestUpdateListener? = null
    private var stateServiceListener: StateServiceListener? = null
    private var bridgeServiceListener: BridgeUpdateServiceListener? = null
    private var batteryServiceListener: BatteryServiceListener? = null
    private var settingsSetListener: SettingsSetListener? = null
    private var speedDialListener: GetSpeedDialListener? = null
    private var emergencyDialListener: GetEmergencyDialListener? = null
    private var friendlyNameListener: FriendlyNameListener? = null
    private var deviceConnectionStateListener: DeviceConnectionStateListener? = null
    private var groupMemberUpdateListener: GroupMemberUpdateListener? = null
    private var groupTopologyUpdateListener: GroupTopologyUpdateListener? = null
    private var groupEventUpdateListener: GroupEventUpdateListener? = null


    fun getMessagesHandler(): MessagesHandler? {
        return messagesHandler
    }

    /**
     * reconnect replaces this value with a new MessagesHandler, so a handler set here lasts only
     * until the next reconnect.
     */
    fun setMessagesHandler(messagesHandler: MessagesHandler?) {
        this.messagesHandler = messagesHandler
    }

    fun getDeviceStateType(): StateType? {
        return deviceStateType
    }


    fun setDeviceStateType(deviceStateType: StateType?) {
        this.deviceStateType = deviceStateType
    }

    fun startBluetoothConnection() {
        deviceConnection.startBluetoothConnection()
    }


    fun stopBluetoothConnection() {
        deviceConnection.stopBluetoothConnection()
    }

    /**
     * Reports whether Bluetooth is available according to DeviceConnection, not whether a headset
     * is linked.
     */
    fun isBluetoothTurnedOn(): Boolean {
        return deviceConnection.isBluetoothAvailable()
    }

    fun subscribeToSettingsListener(listener: SettingsSetListener) {
        settingsSetListener = listener
    }

    fun subscribeToStateListener(listener: StateServiceListener) {
        stateServiceListener = listener
    }

    fun subscribeToBatteryListener(listener: BatteryServiceListener) {
        batteryServiceListener = listener
    }

    fun subscribeToSpeedDialListener(listener: GetSpeedDialListener) {
        speedDialListener = listener
    }

    fun subscribeToEmergencyDialListener(listener: GetEmergencyDialListener) {
        emergencyDialListener = listener
    }

    fun subscribeToFriendlyNameListener(listener: FriendlyNameListener) {
        friendlyNameListener = listener
    }

    fun subscribeToDeviceConnectionStateListener(listener: DeviceConnectionStateListener) {
        deviceConnectionStateListener = listener
    }

    fun subscribeToGroupEventListener(listener: GroupEventUpdateListener) {
        groupEventUpdateListener = listener
    }

    fun subscribeToGroupMemberRequestListener(listener: GroupMemberRequestUpdateListener) {
        groupMemberRequestUpdateListener = listener
    }

    fun subscribeToGroupMemberListener(listener: GroupMemberUpdateListener) {
        groupMemberUpdateListener = listener
    }

    fun subscribeToGroupHeaderListener(listener: GroupHeaderUpdateListener) {
        groupHeaderUpdateListener = listener
    }

    fun subscribeToGroupTopologyListener(listener: GroupTopologyUpdateListener) {
        groupTopologyUpdateListener = listener
    }

    fun subscribeToUnicastUpdateListener(listener: GroupUnicastUpdateListener) {
        groupUnicastUpdateListener = listener
    }

    fun subscribeToCurrentGroupInfoUpdateListener(listener: CurrentGroupInfoUpdateListener) {
        currentGroupInfoUpdateListener = listener
    }

    fun subscribeToBridgeServiceListener(listener: BridgeUpdateServiceListener) {
        bridgeServiceListener = listener
    }


    /**
     * Each report restarts the service, even when no matching device is in the list; in that case
     * no connect is attempted and no state is reported.
     */
    override fun onConnectedDeviceListeners(bluetoothDevicesList: List<BluetoothDevice>?) {
        // Creating the service only once keeps the same Handler and service across repeated
        // reports, until stopService clears it.
        if(bluetoothService == null) {
            bluetoothService = BluetoothService(handler)
        }
        bluetoothService?.reStart()

        // Overwrites proDevice even with null, so a later restart request targets only the latest
        // report.
        proDevice = getProBluetoothDevice(bluetoothDevicesList)
        proDevice?.let {
            reconnect(proDevice)
            deviceConnectionStateListener?.connectionState(ConnectionState.CONNECTING)
        }
    }

    override fun bluetoothStateChangedLister(isBluetoothTurned: Boolean) {
        deviceConnectionStateListener?.bluetoothState(isBluetoothTurned)
    }

    /**
     * Returns the first matching device in list order; a null or empty list, or no match, gives
     * null.
     */
    private fun getProBluetoothDevice(devicesList: List<BluetoothDevice>?): BluetoothDevice? {
        if(devicesList == null) return null

        for( device in devicesList) {
            val address = device.address
            if(isMatchedMACAddress(address)) {
                return device
            }
        }

        return null
    }

    /**
     * Checks only the characters at 0–1, 3–4 and 6–7; the separators are not checked, and the
     * match is case-sensitive. "00:0A:9B:12:34:56" matches, "00:0a:9b:12:34:56" does not, and
     * anything shorter than 9 characters is rejected before substring could throw.
     */
    private fun isMatchedMACAddress(address: String): Boolean {
        if (address.length >= 9) {
            val macAddressFirst = address.substring(0, 2)
            val macAddressSecond = address.substring(3, 5)
            val macAddressThird = address.substring(6, 8)

            return macAddressFirst == MAC_ADDRESS_FIRST && macAddressSecond == MAC_ADDRESS_SECOND && macAddressThird == MAC_ADDRESS_THIRD
        }

        return false
    }

    /**
     * Reports DISCONNECTED only for an unexpected drop, and always ends with NOT_CONNECTED.
     */
    override fun deviceWasDisconnected() {
        deviceStateType = StateType.STATE_DISCONNECT
        // Cancelling here stops the delayed version request if the link drops within the
        // two-second wait.
        connectedJob?.cancel()

        bluetoothService?.stop()
        // After a headset-announced shutdown, updateDisconnectService has already reported
        // TURN_OFF and dropped the service, so this branch is skipped.
        if(currentState != ConnectionState.TURN_OFF) {
            deviceConnectionStateListener?.connectionState(ConnectionState.DISCONNECTED)
            stopService()
        }
        // Resetting the state makes the next disconnect count as unexpected unless the headset
        // announces a shutdown again.
        currentState = null
        deviceConnectionStateListener?.connectionState(ConnectionState.NOT_CONNECTED)
    }

    override fun connectionStarted() {
        // Not used
    }

    override fun connectionFinished() {
        deviceConnectionStateListener?.connectionState(ConnectionState.NOT_CONNECTED)
    }

    /**
     * The state becomes STATE_CONNECTED and the version request is sent only after a 2 s wait.
     * Until then deviceStateType keeps its earlier value; a disconnect within the wait cancels both.
     */
    override fun stateConnected() {
        // GlobalScope.launch with no dispatcher runs on Dispatchers.Default, so the state change
        // and the version request happen off the main thread.
        connectedJob = GlobalScope.launch {
            delay(2000L)
            deviceStateType = StateType.STATE_CONNECTED
                messagesHandler?.sendEventToHeadset(GetVersion(), StateType.MESSAGE_GET_VERSION)
        }
    }

    /**
     * Tears down and rebuilds the link to the stored device, including a new MessagesHandler.
     */
    override fun stateNeedToRestart() {
        reconnect(proDevice)
    }

    override fun stateConnecting() {
        // Not used
    }

    override fun stateDisconnected() {
        // Not used
    }

    /**
     * Called by the message layer to send encoded packets; the data is dropped when no
     * BluetoothService exists.
     */
    override fun sendMessage(data: ByteArray) {
        sendDataToDevice(data)
    }

    override fun sendMessage(data: ByteArray, sendingType: StateType) {
        sendDataToDevice(data, sendingType)
    }

    override fun getVersionNumberResponse(version: Int?) {
        // Not used
    }

    override fun updateSerialNumber(serialNumberUpdate: UpdateSerialNumber?) {
        // Not used
    }

    override fun subscribedServices(subscribedServicesResponse: SubscribeToServicesResponse?) {
        // Not used
    }

    override fun updateConnectivityService(connectivityService: UpdateConnectivityService?) {
        // Not used
    }

    /**
     * The parsed-member overload goes to groupMemberUpdateListener; the byte-id overload below
     * goes to the member-request listener.
     */
    override fun updateGroupMemberService(groupMember: GroupMember?) {
        groupMember?.let { groupMemberUpdateListener?.onUpdateGroupMemberService(it) }
    }

    override fun paramsConfigResponse(paramsListConfig: HashSet<ConfigsParam>?) {
        // CONNECTED is reported here, when the configuration parameters arrive, not when the link
        // itself comes up.
        deviceConnectionStateListener?.connectionState(ConnectionState.CONNECTED)
        settingsSetListener?.onParamsReceived(paramsListConfig)
    }

    override fun updateEmergencyDialNumber(emergencyDialUpdate: UpdateEmergencyNumber?) {
        emergencyDialUpdate?.let { emergencyDialListener?.onUpdateEmergencyNumber(it.phoneNumber) }
    }

    override fun updateFriendlyName(friendlyNameUpdate: UpdateFriendlyName?) {
        friendlyNameUpdate?.let { friendlyNameListener?.onUpdateFriendlyName(it.friendlyName) }
    }

    override fun updateGroupMemberService(id: Byte) {
        groupMemberRequestUpdateListener?.onUpdateGroupMemberService(id)
    }

    override fun updateStateService(stateService: UpdateStateService?) {
        stateService?.let { stateServiceListener?.onUpdateStateService(it) }
    }

    override fun updateBatteryService(batteryService: UpdateBatteryService?) {
        batteryService?.let { batteryServiceListener?.onUpdateBatteryService(it) }
    }

    override fun updateDisconnectService(disconnectService: UpdateDisconnectService?) {
        // A null service or any other disconnect kind is ignored, so the link stays up.
        if(disconnectService?.disconnect == Disconnect.REGULAR || disconnectService?.disconnect == Disconnect.SHUT_DOWN) {
            deviceConnectionStateListener?.connectionState(ConnectionState.TURN_OFF)
            // Stored so that the following deviceWasDisconnected skips the DISCONNECTED report and
            // a second stopService.
            currentState = ConnectionState.TURN_OFF
            stopService()
        }
    }

    override fun updateGroupHeaderService(groupHeaderService: UpdateGroupHeaderService?) {
        // Forwards only the header list; a service object with a null groupHeader is dropped.
        groupHeaderService?.groupHeader?.let { groupHeaderUpdateListener?.updateGroupHeaderList(it) }
    }

    override fun updateGroupTopologyService(groupTopologyService: UpdateGroupTopologyService?) {
        groupTopologyService?.let { groupTopologyUpdateListener?.updateGroupTopology(it) }
    }

    override fun updateGroupEventService(groupEventService: UpdateGroupEventService?) {
        groupEventService?.let { groupEventUpdateListener?.onUpdateGroupEventService(it) }
    }

    override fun updateUnicastService(unicastService: UpdateUnicastService?) {
        unicastService?.let { groupUnicastUpdateListener?.updateUnicastService(it) }
    }

    override fun updateBridgeService(bridgeService: UpdateBridgeService?) {
        // Only the bridge state value reaches the listener, not the whole update object.
        bridgeService?.let { bridgeServiceListener?.onBridgeStateUpdateListener(it.state) }
    }

    override fun updateSpeedDialNumber(speedDialUpdate: UpdateSpeedDial?) {
        speedDialUpdate?.let { speedDialListener?.onUpdateSpeedDial(it.phoneNumber) }
    }

    override fun updateCurrentDMCGroupInfo(currentDMCGroupInfo: CurrentDMCGroupInfo?) {
        currentDMCGroupInfo?.let { currentGroupInfoUpdateListener?.updateCurrentGroupInfo(it) }
    }

    /**
     * Clearing the reference makes sends no-ops and makes the next connected-device report create
     * a new service and Handler binding.
     */
    private fun stopService() {
        bluetoothService?.stop()
        bluetoothService = null
    }


    private fun sendDataToDevice(data : ByteArray) {
        bluetoothService?.write(data)
    }

    private fun sendDataToDevice(data : ByteArray, sendingType: StateType) {
        bluetoothService?.write(data, sendingType)
    }

    /**
     * Stops the current link, then connects again 300 ms later on a coroutine. If bluetoothService is
     * null at that point, nothing connects.
     */
    private fun reconnect(device: BluetoothDevice?) {
        device?.let {
            bluetoothService?.stop()

            // The delay lets the stop above take effect before connecting; the connect uses
            // whatever bluetoothService holds after 300 ms.
            GlobalScope.launch {
                delay(300)
                bluetoothService?.connect(it)
            }
            // Runs right away, before the delayed connect, so Handler messages from the new link
            // are parsed by a fresh MessagesHandler with no state from the old session.
            messagesHandler = MessagesHandler(this, this, this, vendorsID)
        }
    }

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs this class, and that thread must have one.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Messages that arrive while messagesHandler is null are dropped.
            messagesHandler?.handleStates(msg)
        }
    }
}
