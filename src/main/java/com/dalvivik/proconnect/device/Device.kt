/*
 * Holds the app's one headset connection handler and turns its callbacks into observable state.
 * initDevice builds the handler, registers this object as its listener and starts the Bluetooth
 * connection. From then on, each callback hands its payload to the matching data holder's
 * updateLiveData. A disconnect or power-off clears the holders gathered in liveDataList, so
 * observers stop seeing values from the old link. Outgoing traffic goes either straight through
 * sendMessage or through DeviceQueueHandler's operation queue, while the group list comes from
 * DatabaseManager rather than from the headset.
 */
package com.dalvivik.proconnect.device

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.weldetro.bluetooth.CAIPHeadsetHandler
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
import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.weldetro.bluetooth.packet.messeges.services.GroupHeader
import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.weldetro.bluetooth.packet.messeges.services.UpdateBatteryService
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupEventService
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupTopologyService
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.services.UpdateUnicastService
import com.weldetro.bluetooth.packet.messeges.settings.ConfigsParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.ASRThresholdConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.FMStationParamConfig
import com.weldetro.bluetooth.packet.messeges.settings.configs.HardwareConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.SupportedLanguageListConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.VolumesConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.structures.BridgeState
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder
import com.dalvivik.proconnect.device.data_holders.connection.BluetoothStateDataHolder
import com.dalvivik.proconnect.device.data_holders.connection.DeviceConnectionStateDataHolder
import com.dalvivik.proconnect.device.data_holders.dmc.BridgeServiceDataHolder
import com.dalvivik.proconnect.device.data_holders.dmc.GroupHeaderDataHolder
import com.dalvivik.proconnect.device.data_holders.dmc.GroupMemberIdDataHolder
import com.dalvivik.proconnect.device.data_holders.dmc.GroupMemberUpdateDataHolder
import com.dalvivik.proconnect.device.data_holders.events.CurrentGroupInfoDataHolder
import com.dalvivik.proconnect.device.data_holders.events.GroupEventDataHolder
import com.dalvivik.proconnect.device.data_holders.events.GroupUnicastDataHolder
import com.dalvivik.proconnect.device.data_holders.events.TopolgyServiceDataHolder
import com.dalvivik.proconnect.device.data_holders.settings.ASRThresholdConfigDataHolder
import com.dalvivik.proconnect.device.data_holders.settings.FMStationsDataHolder
import com.dalvivik.proconnect.device.data_holders.settings.FriendlyNameDataHolder
import com.dalvivik.proconnect.device.data_holders.settings.HardwareConfigDataHolder
import com.dalvivik.proconnect.device.data_holders.settings.SupportedLanguagesDataHolder
import com.dalvivik.proconnect.device.data_holders.settings.UserConfigDataHolder
import com.dalvivik.proconnect.device.data_holders.settings.VolumeConfigDataHolder
import com.dalvivik.proconnect.device.data_holders.speed_dial.EmergencyNumberDataHolder
import com.dalvivik.proconnect.device.data_holders.speed_dial.SpeedDialNumberDataHolder
import com.dalvivik.proconnect.device.data_holders.state.BatteryStateHolder
import com.dalvivik.proconnect.device.data_holders.state.StateDataHolder
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupModel
import com.dalvivik.proconnect.services.database.DatabaseManager

/**
 * Device storage file, save device actions callbacks and handle messages between systems.
 */
object Device : SettingsSetListener, StateServiceListener, BatteryServiceListener, GetSpeedDialListener,
    GetEmergencyDialListener, FriendlyNameListener, GroupEventUpdateListener, BridgeUpdateServiceListener,
    CurrentGroupInfoUpdateListener, GroupTopologyUpdateListener, GroupUnicastUpdateListener, GroupHeaderUpdateListener,
    GroupMemberUpdateListener, GroupMemberRequestUpdateListener, DeviceConnectionStateListener {

    /**
     * Null until initDevice runs, and it stays non-null after stopConnecting, so a later
     * initDevice call neither builds a new handler nor subscribes again. Every forwarding method
     * uses a safe call, so before initDevice they all do nothing.
     */
    private var caipHeadsetHandler: CAIPHeadsetHandler? = null

    /**
     * One holder per kind of callback payload; within this object, the listener overrides below
     * are the only places that write to them.
     */
    val userConfigDataHolder = UserConfigDataHolder()
    val supportedLanguagesDataHolder = SupportedLanguagesDataHolder()
    val fmStationsDataHolder = FMStationsDataHolder()
    val volumeConfigDataHolder = VolumeConfigDataHolder()
    val stateDataHolder = StateDataHolder()
    val batteryDataHolder = BatteryStateHolder()
    val speedDialDataHolder = SpeedDialNumberDataHolder()
    val emergencyNumberDataHolder = EmergencyNumberDataHolder()
    val friendlyNameDataHolder = FriendlyNameDataHolder()
    val groupEventDataHolder = GroupEventDataHolder()
    val groupUnicastDataHolder = GroupUnicastDataHolder()
    val dmcBridgeDataHolder = BridgeServiceDataHolder()
    val currentGroupInfoDataHolder = CurrentGroupInfoDataHolder()
    val topologyServiceDataHolder = TopolgyServiceDataHolder()
    val groupMemberDataHolder = GroupMemberIdDataHolder()
    val groupHeaderDataHolder = GroupHeaderDataHolder()
    val groupMemberUpdateDataHolder = GroupMemberUpdateDataHolder()
    val deviceConnectionStateDataHolder = DeviceConnectionStateDataHolder()
    val hardwareConfigDataHolder = HardwareConfigDataHolder()
    val asrThresholdConfigDataHolder = ASRThresholdConfigDataHolder()
    val bluetoothStateDataHolder = BluetoothStateDataHolder()

    /**
     * Read once when the object is first initialized; if DatabaseManager.groups is null at that
     * moment, every group-list method below returns null or does nothing.
     */
    val groupsListLiveData: LiveData<List<IntercomGroupModel>>? = DatabaseManager.groups

    /**
     * Only the holders listed here are reset by clearLiveDataState, so a holder must be added to
     * this list to be cleared on disconnect or power-off.
     */
    private val liveDataList: MutableList<BaseDataHolder<*>> = mutableListOf(
        userConfigDataHolder,
        supportedLanguagesDataHolder,
        fmStationsDataHolder,
        volumeConfigDataHolder,
        stateDataHolder,
        batteryDataHolder,
        speedDialDataHolder,
        emergencyNumberDataHolder,
        friendlyNameDataHolder,
        groupEventDataHolder,
        groupUnicastDataHolder,
        dmcBridgeDataHolder,
        currentGroupInfoDataHolder,
        topologyServiceDataHolder,
        groupMemberDataHolder,
        groupHeaderDataHolder,
        groupMemberUpdateDataHolder,
        deviceConnectionStateDataHolder,
        bluetoothStateDataHolder,
        hardwareConfigDataHolder
    )

    /**
     * start Device Connection and init all device listeners.
     */
    fun initDevice(context: Context) {
        // This guard makes repeated calls harmless, because only a call made while the handler is
        // null creates and starts a connection.
        if (this.caipHeadsetHandler == null) {
            this.caipHeadsetHandler = CAIPHeadsetHandler(context, 1)
            // Subscribing before starting the connection means callbacks raised while the link
            // comes up already find this object registered.
            initDeviceListeners()
            caipHeadsetHandler?.startBluetoothConnection()
        }
    }

    fun stopConnecting() {
        // Stops the connection but keeps the handler reference, which is why initDevice will not
        // restart it afterwards.
        caipHeadsetHandler?.stopBluetoothConnection()
    }

    fun connectionTimeOut() {
        caipHeadsetHandler?.connectionFinished()
    }

    private fun initDeviceListeners() {
        // Every subscription passes this same object, so it receives all headset callbacks;
        // this@Device is needed because inside apply the receiver is the handler.
        caipHeadsetHandler?.apply {
            subscribeToSettingsListener(this@Device)
            subscribeToStateListener(this@Device)
            subscribeToBatteryListener(this@Device)
            subscribeToSpeedDialListener(this@Device)
            subscribeToEmergencyDialListener(this@Device)
            subscribeToFriendlyNameListener(this@Device)

            subscribeToGroupEventListener(this@Device)
            subscribeToCurrentGroupInfoUpdateListener(this@Device)

            subscribeToGroupTopologyListener(this@Device)

            subscribeToBridgeServiceListener(this@Device)

            subscribeToUnicastUpdateListener(this@Device)

            subscribeToGroupMemberRequestListener(this@Device)
            subscribeToGroupHeaderListener(this@Device)
            subscribeToGroupMemberListener(this@Device)
            subscribeToDeviceConnectionStateListener(this@Device)
        }
    }

    /**
     * Serializes the protocol with byteArrayToSend and sends it at once, bypassing
     * DeviceQueueHandler; the message is silently dropped when no handler exists.
     */
    fun sendMessage(protocol: CAIPProtocol) {
        caipHeadsetHandler?.let {
            it.sendMessage(protocol.byteArrayToSend())
        }
    }


    /**
     * Hands the operation to DeviceQueueHandler, whose wrapper is built around a single-thread
     * ScheduledThreadPoolExecutor.
     */
    fun putOperationInQueue(operation: Operation) = DeviceQueueHandler.putOperationInQueue(operation)

    // SETTINGS
    override fun onParamsReceived(paramsListConfig: HashSet<ConfigsParam>?) {
        // A null set is ignored, each param is routed by its runtime type, and types with no
        // branch are dropped. HashSet iteration order is unspecified, so if two params of the same
        // type arrive together, the order in which they reach their holder is not defined.
        paramsListConfig?.forEach {
            when (it) {
                is UserConfigParam -> userConfigDataHolder.updateLiveData(it)
                is VolumesConfigParam -> volumeConfigDataHolder.updateLiveData(it)
                is FMStationParamConfig -> fmStationsDataHolder.updateLiveData(it)
                is SupportedLanguageListConfigParam -> supportedLanguagesDataHolder.updateLiveData(it)
                is HardwareConfigParam -> hardwareConfigDataHolder.updateLiveData(it)
                is ASRThresholdConfigParam -> asrThresholdConfigDataHolder.updateLiveData(it)
            }
        }
    }

    // STATE
    override fun onUpdateStateService(serviceState: UpdateStateService) {
        // The whole service object is passed through unchanged; any field reading happens in the
        // holder or in its observers.
        stateDataHolder.updateLiveData(serviceState)
    }

    override fun onUpdateBatteryService(batteryService: UpdateBatteryService) {
        batteryDataHolder.updateLiveData(batteryService)
    }

    // SPEED_DIAL
    override fun onUpdateSpeedDial(number: String) {
        // Speed-dial and emergency numbers arrive as plain strings and are stored without any
        // checks here.
        speedDialDataHolder.updateLiveData(number)
    }

    override fun onUpdateEmergencyNumber(number: String) {
        emergencyNumberDataHolder.updateLiveData(number)
    }

    // FRIENDLY NAME
    override fun onUpdateFriendlyName(name: String) {
        friendlyNameDataHolder.updateLiveData(name)
    }

    // GROUP/EVENT LISTENER
    override fun onUpdateGroupEventService(updateGroupEventService: UpdateGroupEventService) {
        groupEventDataHolder.updateLiveData(updateGroupEventService)
    }

    override fun onBridgeStateUpdateListener(state: BridgeState) {
        // The bridge state goes to the holder named for the DMC bridge service.
        dmcBridgeDataHolder.updateLiveData(state)
    }

    override fun updateUnicastService(updateUnicastService: UpdateUnicastService) {
        groupUnicastDataHolder.updateLiveData(updateUnicastService)
    }

    override fun updateCurrentGroupInfo(groupInfo: CurrentDMCGroupInfo) {
        currentGroupInfoDataHolder.updateLiveData(groupInfo)
    }

    override fun updateGroupTopology(groupTopologyService: UpdateGroupTopologyService) {
        topologyServiceDataHolder.updateLiveData(groupTopologyService)
    }

    /**
     * This overload takes a nullable id and feeds groupMemberDataHolder, while the GroupMember
     * overload further down feeds groupMemberUpdateDataHolder, so the two member callbacks never
     * share a holder.
     */
    override fun onUpdateGroupMemberService(id: Byte?) {
        groupMemberDataHolder.updateLiveData(id)
    }

    override fun updateGroupHeaderList(groupHeader: GroupHeader) {
        groupHeaderDataHolder.updateLiveData(groupHeader)
    }

    override fun connectionState(state: ConnectionState) {
        // The new state is stored first and the clearing runs second.
        // deviceConnectionStateDataHolder is itself in liveDataList, so on DISCONNECTED or
        // TURN_OFF clearLiveData is called on it right after this update.
        deviceConnectionStateDataHolder.updateLiveData(state)
        clearLiveDataState(state)
    }

    private fun clearLiveDataState(state: ConnectionState) {
        // For example, DISCONNECTED or TURN_OFF calls clearLiveData on all 20 listed holders,
        // including bluetoothStateDataHolder and hardwareConfigDataHolder; every other state
        // leaves them untouched.
        when (state) {
            ConnectionState.DISCONNECTED, ConnectionState.TURN_OFF -> {
                liveDataList.forEach {
                    it.clearLiveData()
                }
            }
            else -> {

            }
        }
    }

    override fun bluetoothState(isBluetoothTurnedOn: Boolean) {
        // Bluetooth on/off is kept in its own holder, separate from the headset connection state.
        bluetoothStateDataHolder.updateLiveData(isBluetoothTurnedOn)
    }

    override fun onUpdateGroupMemberService(groupMember: GroupMember) {
        groupMemberUpdateDataHolder.updateLiveData(groupMember)
    }


    // =================================== //
    //           Work with Model           //
    // ================================== //

    fun subscribeToGroupListUpdates(observer: Observer<List<IntercomGroupModel>>) {
        // observeForever ignores lifecycles, so each observer stays registered until
        // unsubscribeFromGroupListUpdates is called with the same instance.
        groupsListLiveData?.observeForever(observer)
    }

    fun unsubscribeFromGroupListUpdates(observer: Observer<List<IntercomGroupModel>>) {
        groupsListLiveData?.removeObserver(observer)
    }

    fun getListOfGroups(): List<IntercomGroupModel>? {
        // This is a one-time snapshot; it is null before the LiveData has a value or when
        // groupsListLiveData is null.
        return groupsListLiveData?.value
    }

    fun isFmAvailable(): Boolean {
        // Defaults to true while no hardware config is held: a null getCurrentValue() gives true,
        // and a config with isFMEnabled false gives false.
        return hardwareConfigDataHolder.getCurrentValue()?.isFMEnabled ?: true
    }

}
