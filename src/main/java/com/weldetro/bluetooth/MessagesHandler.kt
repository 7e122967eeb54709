/*
 * Turns Android Message objects from a Bluetooth link into listener callbacks and cached protocol
 * state. Connection state codes go straight to DeviceStateListener. Incoming packets are routed by
 * their opcode byte to parsers, whose results are stored in fields and pushed to
 * CommunicationListener. The replies also drive a startup chain of requests: version, then
 * friendly name, speed dial, emergency dial and config parameters, then one subscription to all
 * services. Group header, member, topology and unicast updates all work on one shared
 * CurrentDMCGroupInfo, and the getters and setters expose the cached values.
 */
package com.weldetro.bluetooth

import android.os.Message
import android.util.Log

import com.weldetro.bluetooth.extensions.toHexString
import com.weldetro.bluetooth.listeners.CommunicationListener
import com.weldetro.bluetooth.listeners.DeviceStateListener
import com.weldetro.bluetooth.listeners.SendingMessagesListener
import com.weldetro.bluetooth.packet.AgnosticsServiceFlags
import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.SpecificServiceFlags
import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.weldetro.bluetooth.packet.messeges.services.SubscribeToServices
import com.weldetro.bluetooth.packet.messeges.services.SubscribeToServicesResponse
import com.weldetro.bluetooth.packet.messeges.services.UpdateBatteryService
import com.weldetro.bluetooth.packet.messeges.services.UpdateBridgeService
import com.weldetro.bluetooth.packet.messeges.services.UpdateConfigParameters
import com.weldetro.bluetooth.packet.messeges.services.UpdateConnectivityService
import com.weldetro.bluetooth.packet.messeges.services.UpdateDisconnectService
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupEventService
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupHeaderService
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupMemberDataService
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupMemberService
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupTopologyService
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.services.UpdateUnicastService
import com.weldetro.bluetooth.packet.messeges.settings.ConfigsParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.HardwareConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.VendorType
import com.weldetro.bluetooth.packet.messeges.settings.messages.GetConfigParams
import com.weldetro.bluetooth.packet.messeges.settings.messages.GetEmergencyDial
import com.weldetro.bluetooth.packet.messeges.settings.messages.GetFriendlyName
import com.weldetro.bluetooth.packet.messeges.settings.messages.GetSpeedDial
import com.weldetro.bluetooth.packet.messeges.settings.messages.GetVersionResponse
import com.weldetro.bluetooth.packet.messeges.settings.messages.UpdateEmergencyNumber
import com.weldetro.bluetooth.packet.messeges.settings.messages.UpdateFriendlyName
import com.weldetro.bluetooth.packet.messeges.settings.messages.UpdateSerialNumber
import com.weldetro.bluetooth.packet.messeges.settings.messages.UpdateSpeedDial
import com.weldetro.bluetooth.packet.messeges.settings.structures.Disconnect

/**
 * Callbacks go to the three listeners. vendorId is compared, as a byte, against the vendor type
 * the headset reports in its hardware config parameter.
 */
class MessagesHandler(
    private val deviceStateListener: DeviceStateListener,
    private val communicationListener: CommunicationListener,
    private val sendingMessagesListener: SendingMessagesListener,
    private val vendorId: Int
) {

    private val TAG = "MessagesHandler"
    /**
     * Index of the opcode byte in each incoming packet. Every branch in handleReadMessages
     * compares the byte at this index.
     */
    private var OPCODE_OFFSET = 0

    /**
     * Config parameters merged from every config response. Its HardwareConfigParam decides whether
     * battery and friendly-name updates reach the listener.
     */
    private var paramsListConfig: HashSet<ConfigsParam> = hashSetOf()
    private var stateService: UpdateStateService? = null
    private var disconnectService: UpdateDisconnectService? = null
    private var connectivityService: UpdateConnectivityService? = null
    private var batteryService: UpdateBatteryService? = null
    private var groupHeaderService: UpdateGroupHeaderService? = null
    private var groupMemberDataService: UpdateGroupMemberDataService? = null
    private var groupMemberService: UpdateGroupMemberService? = null
    private var groupTopologyService: UpdateGroupTopologyService? = null
    private var groupEventService: UpdateGroupEventService? = null
    private var unicastService: UpdateUnicastService? = null
    private var bridgeService: UpdateBridgeService? = null
    /**
     * Null until the first group header packet arrives. Unicast, topology and member updates
     * change it through safe calls, so they do nothing to it while it is null.
     */
    private var currentDMCGroupInfo: CurrentDMCGroupInfo? = null
    private var versionResponse: GetVersionResponse? = null
    private var serialNumberUpdate: UpdateSerialNumber? = null
    private var friendlyNameUpdate: UpdateFriendlyName? = null
    private var emergencyDialUpdate: UpdateEmergencyNumber? = null
    private var speedDialUpdate: UpdateSpeedDial? = null
    private var subscribeToServiceResponse: SubscribeToServicesResponse? = null
    /**
     * Set after the one subscribe request is sent, so later config responses do not subscribe
     * again.
     */
    private var isSubscribedToService: Boolean = false
    /**
     * These three flags make each step of the startup request chain fire only on the first
     * matching reply for this handler instance.
     */
    private var isGetParamsForFirstTime: Boolean = true
    private var isGetSpeedDialForFirstTime: Boolean = true
    private var isGetEmergencyDialForFirstTime: Boolean = true

    fun getGroupTopologyService(): UpdateGroupTopologyService? {
        return groupTopologyService
    }

    fun setGroupTopologyService(groupTopologyService: UpdateGroupTopologyService?) {
        this.groupTopologyService = groupTopologyService
    }

    fun getUnicastService(): UpdateUnicastService? {
        return unicastService
    }

    fun setUnicastService(unicastService: UpdateUnicastService?) {
        this.unicastService = unicastService
    }

    fun getSpeedDialUpdate(): UpdateSpeedDial? {
        return speedDialUpdate
    }

    fun setSpeedDialUpdate(speedDialUpdate: UpdateSpeedDial?) {
        this.speedDialUpdate = speedDialUpdate
    }

    fun getEmergencyDialUpdate(): UpdateEmergencyNumber? {
        return emergencyDialUpdate
    }

    fun setEmergencyDialUpdate(emergencyDialUpdate: UpdateEmergencyNumber?) {
        this.emergencyDialUpdate = emergencyDialUpdate
    }

    fun getFriendlyNameUpdate(): UpdateFriendlyName? {
        return friendlyNameUpdate
    }

    fun setFriendlyNameUpdate(friendlyNameUpdate: UpdateFriendlyName?) {
        this.friendlyNameUpdate = friendlyNameUpdate
    }

    fun getSerialNumberUpdate(): UpdateSerialNumber? {
        return serialNumberUpdate
    }

    fun setSerialNumberUpdate(serialNumberUpdate: UpdateSerialNumber?) {
        this.serialNumberUpdate = serialNumberUpdate
    }

    fun getGroupEventService(): UpdateGroupEventService? {
        return groupEventService
    }

    fun setGroupEventService(groupEventService: UpdateGroupEventService?) {
        this.groupEventService = groupEventService
    }

    fun getBatteryService(): UpdateBatteryService? {
        return batteryService
    }

    fun setBatteryService(batteryService: UpdateBatteryService?) {
        this.batteryService = batteryService
    }

    fun getStateService(): UpdateStateService? {
        return stateService
    }

    fun setStateService(stateService: UpdateStateService?) {
        this.stateService = stateService
    }

    fun getConnectivityService(): UpdateConnectivityService? {
        return connectivityService
    }

    fun setConnectivityService(connectivityService: UpdateConnectivityService?) {
        this.connectivityService = connectivityService
    }

    fun getDisconnectService(): UpdateDisconnectService? {
        return disconnectService
    }

    fun setDisconnectService(disconnectService: UpdateDisconnectService?) {
        this.disconnectService = disconnectService
    }

    /**
     * Returns the live set, not a copy. Changes made by callers affect later vendor checks and the
     * params sent to paramsConfigResponse.
     */
    fun getParamsListConfig(): HashSet<ConfigsParam> {
        return paramsListConfig
    }

    /**
     * Replaces the whole set. The vendor check then depends on whatever HardwareConfigParam the
     * new set holds.
     */
    fun setParamsListConfig(paramsListConfig: HashSet<ConfigsParam>) {
        this.paramsListConfig = paramsListConfig
    }

    fun getCurrentDMCGroupInfo(): CurrentDMCGroupInfo? {
        return currentDMCGroupInfo
    }

    fun setCurrentDMCGroupInfo(currentDMCGroupInfo: CurrentDMCGroupInfo?) {
        this.currentDMCGroupInfo = currentDMCGroupInfo
    }


    // Send message to headset -----------------------------------------------------------------------------------------------------------------
    fun sendEventToHeadset(bluetoothPacket: CAIPProtocol) {
        // Every request this class sends on its own uses this overload, so the state type passed
        // to sendMessage is MESSAGE_READ.
        sendingMessagesListener.sendMessage(bluetoothPacket.byteArrayToSend(), StateType.MESSAGE_READ)
    }

    fun sendEventToHeadset(bluetoothPacket: CAIPProtocol, stateType: StateType) {
        sendingMessagesListener.sendMessage(bluetoothPacket.byteArrayToSend(), stateType)
    }

    /**
     * Maps msg.what to a StateType. A null result throws NullPointerException, so a null message
     * or an unmapped code fails loudly. The three data cases cast msg.obj to ByteArray, so a null
     * or differently typed payload throws there.
     */
    fun handleStates(msg: Message?) {
        val sendingType = StateType.from(msg?.what)
        sendingType?.let {
            when (it) {
                StateType.STATE_CONNECTING -> {
                    deviceStateListener.stateConnecting()
                }
                StateType.STATE_CONNECTED -> {
                    deviceStateListener.stateConnected()
                }
                StateType.STATE_DISCONNECT -> {
                    deviceStateListener.stateDisconnected()
                }
                // Outgoing bytes are only logged.
                StateType.MESSAGE_WRITE -> {
                    handleWriteHandle(msg?.obj as ByteArray)
                }
                StateType.MESSAGE_READ -> {
                    handleReadMessages(msg?.obj as ByteArray)
                }
                // A version response starts the request chain that ends in the service
                // subscription.
                StateType.MESSAGE_GET_VERSION -> {
                    handleGetVersionResponse(msg?.obj as ByteArray)
                }
                StateType.STATE_NEED_RESTART -> {
                    deviceStateListener.stateNeedToRestart()
                }
                else -> {
                }
            }
        } ?: throw NullPointerException("Sending type is null")
    }

    /**
     * Empty packets are dropped. Otherwise the opcode byte picks one handler, and the whole
     * packet, opcode included, is passed on as a List view. A packet whose opcode matches no
     * branch is logged and nothing else happens.
     */
    private fun handleReadMessages(data: ByteArray) {
       if (data.isNotEmpty()) {
           // Hex form of each byte, used for the debug log only.
           val byteString = data.map { it.toHexString() }
           Log.d(TAG, "MESSAGE_READ - $byteString")
           when {
               //CAIP
               (data[OPCODE_OFFSET] == (Opcode.CAIP_UPDATE_PARAM.rawValue)) -> {
                   handleConfigParamsResponse(data.asList())
               }

               //SUBSCRIBE TO NOTIFICATION RESPONSE
               (data[OPCODE_OFFSET] == (Opcode.CAIP_SERVICE_SET.rawValue)) -> {
                   handleResponseIfServicesWereSubscribed(data.asList())
               }

               //RIDER STATE
               (data[OPCODE_OFFSET] == (Opcode.CAIP_SRVC_STATE.rawValue)) -> {
                   handleStateServiceUpdate(data.asList())
               }

               //RIDER BATTERY
               (data[OPCODE_OFFSET] == (Opcode.CAIP_SRVC_BATTERY.rawValue)) -> {
                   handleBatteryServiceUpdate(data.asList())
               }

               //RIDER CONNECTIVITY
               (data[OPCODE_OFFSET] == (Opcode.CAIP_SRVC_CONNECTIVITY.rawValue)) -> {
                   handleConnectivityServiceUpdate(data.asList())
               }

               //RIDER DISCONNECT
               (data[OPCODE_OFFSET] == (Opcode.CAIP_SRVC_DISCONNECT.rawValue)) -> {
                   handleDisconnectServiceUpdate(data.asList())
               }

               //GROUP HEADER
               (data[OPCODE_OFFSET] == (Opcode.CAIP_SRVC_GROUP_HEADER.rawValue)) -> {
                   handleGroupHeaderServiceUpdate(data.asList())
               }

               //GROUP MEMBER DATA
               (data[OPCODE_OFFSET] == (Opcode.CAIP_SRVC_GROUP_NAME.rawValue)) -> {
                   handleGroupMemberDataServiceUpdate(data.asList())
               }

               //Group member
               (data[OPCODE_OFFSET] == (Opcode.CAIP_SRVC_GROUP_MEMBER.rawValue)) -> {
                   handleGroupMemberServiceUpdate(data.asList())
               }

               //MEMBERS REQUEST
               (data[OPCODE_OFFSET] == (Opcode.CAIP_GET_GROUP_NAME.rawValue)) -> {
                   handleGroupMemberRequest(data.asList())
               }

               //GROUP TOPOLOGY
               (data[OPCODE_OFFSET] == (Opcode.CAIP_SRVC_DMC_TOPOLOGY.rawValue)) -> {
                   handleGroupTopologyServiceUpdate(data.asList())
               }

               //GROUP EVENT SERVICE
               (data[OPCODE_OFFSET] == (Opcode.CAIP_SRVC_DMC_EVENT.rawValue)) -> {
                   handleGroupEventServiceUpdate(data.asList())
               }

               //UNICAST SERVICE
               (data[OPCODE_OFFSET] == (Opcode.CAIP_SRVC_UNICAST.rawValue)) -> {
                   handleUnicastServiceUpdate(data.asList())
               }

               //BRIDGE SERVICE
               (data[OPCODE_OFFSET] == (Opcode.CAIP_SRVC_BRIDGE.rawValue)) -> {
                   handleBridgeServiceUpdate(data.asList())
               }

               //UPDATE SPEED DIAL RESPONSE
               (data[OPCODE_OFFSET] == (Opcode.CAIP_UPDATE_SPEED_DIAL.rawValue)) -> {
                   handleSpeedDialUpdate(data.asList())
               }

               //UPDATE EMERGENCY DIAL RESPONSE
               (data[OPCODE_OFFSET] == (Opcode.CAIP_UPDATE_EMERGENCY_DIAL.rawValue)) -> {
                   handleEmergencyDialUpdate(data.asList())
               }

               //UPDATE FRIENDLY NAME RESPONSE
               (data[OPCODE_OFFSET] == (Opcode.CAIP_UPDATE_FRIENDLY_NAME.rawValue)) -> {
                   handleFriendlyNameUpdate(data.asList())
               }

               //UPDATE SERIAL NUMBER RESPONSE
               (data[OPCODE_OFFSET] == (Opcode.CAIP_UPDATE_SERIAL_NUMBER.rawValue)) -> {
                   handleSerialNumberUpdate(data.asList())
               }
           }
       }
    }

    /**
     * Serial number replies are stored and reported without a vendor check and without triggering
     * further requests.
     */
    private fun handleSerialNumberUpdate(dataList: List<Byte>) {
        this.serialNumberUpdate = UpdateSerialNumber(dataList)
        communicationListener.updateSerialNumber(serialNumberUpdate)
    }

    /**
     * The name is stored even when the vendor does not match yet, so
     * checkIfSupportVendorsAndUpdateData can report it after the config parameters arrive. The
     * first reply asks for the speed dial.
     */
    private fun handleFriendlyNameUpdate(dataList: List<Byte>) {
        this.friendlyNameUpdate = UpdateFriendlyName(dataList)
        if (isSupportCurrentVendorType()) {
            communicationListener.updateFriendlyName(friendlyNameUpdate)
        }
        if (isGetSpeedDialForFirstTime) {
            sendEventToHeadset(GetSpeedDial())
            isGetSpeedDialForFirstTime = false
        }
    }

    /**
     * Last link of the startup chain. The first emergency-dial reply requests every parameter in
     * GetConfigParams.allNeededParams, and that response leads to the subscription.
     */
    private fun handleEmergencyDialUpdate(dataList: List<Byte>) {
        this.emergencyDialUpdate = UpdateEmergencyNumber(dataList)
        communicationListener.updateEmergencyDialNumber(emergencyDialUpdate)
        if (isGetParamsForFirstTime) {
            sendEventToHeadset(GetConfigParams(GetConfigParams.allNeededParams))
            isGetParamsForFirstTime = false
        }
    }

    /**
     * The first speed-dial reply asks for the emergency dial number, which moves the startup chain
     * forward.
     */
    private fun handleSpeedDialUpdate(dataList: List<Byte>) {
        this.speedDialUpdate = UpdateSpeedDial(dataList)
        communicationListener.updateSpeedDialNumber(speedDialUpdate)
        if (isGetEmergencyDialForFirstTime) {
            sendEventToHeadset(GetEmergencyDial())
            isGetEmergencyDialForFirstTime = false
        }
    }

    private fun handleWriteHandle(data: ByteArray) {
        val byteString = data.map { it.toHexString() }
        Log.d(TAG, "MESSAGE_WRITE - $byteString")
    }

    private fun handleBridgeServiceUpdate(dataList: List<Byte>) {
        this.bridgeService = UpdateBridgeService(dataList)
        communicationListener.updateBridgeService(bridgeService)
    }

    /**
     * The private chat member is updated on the current group before both callbacks.
     * updateCurrentDMCGroupInfo is called even when no group header has arrived, and then it
     * receives null.
     */
    private fun handleUnicastServiceUpdate(dataList: List<Byte>) {
        this.unicastService = UpdateUnicastService(dataList)
        currentDMCGroupInfo?.updatePrivateChatMember(unicastService)
        communicationListener.updateCurrentDMCGroupInfo(currentDMCGroupInfo)
        communicationListener.updateUnicastService(unicastService)
    }

    private fun handleGroupEventServiceUpdate(dataList: List<Byte>) {
        this.groupEventService = UpdateGroupEventService(dataList)
        communicationListener.updateGroupEventService(groupEventService)
    }

    /**
     * The topology members stored here are also passed into later member updates, so those updates
     * see the most recent topology.
     */
    private fun handleGroupTopologyServiceUpdate(dataList: List<Byte>) {
        this.groupTopologyService = UpdateGroupTopologyService(dataList)
        communicationListener.updateGroupTopologyService(groupTopologyService)
        currentDMCGroupInfo?.updateRidersRangeInfo(groupTopologyService?.members)
        communicationListener.updateCurrentDMCGroupInfo(currentDMCGroupInfo)
    }

    /**
     * A member update is applied only when its groupID equals the current header's idMask. With no
     * header yet the right side is null, so a non-null groupID skips the update completely.
     */
    private fun handleGroupMemberServiceUpdate(dataList: List<Byte>) {
        this.groupMemberService = UpdateGroupMemberService(dataList)
        if (groupMemberService?.groupID == currentDMCGroupInfo?.groupHeader?.idMask) {
            currentDMCGroupInfo?.updateMembersData(groupMemberService?.groupMember, unicastService, groupTopologyService?.members)
            communicationListener.updateCurrentDMCGroupInfo(currentDMCGroupInfo)
            communicationListener.updateGroupMemberService(groupMemberService?.groupMember)
        }
    }

    /**
     * Unlike handleGroupMemberServiceUpdate, this path has no group ID check. It merges into the
     * current group using the latest unicast and topology data.
     */
    private fun handleGroupMemberDataServiceUpdate(dataList: List<Byte>) {
        this.groupMemberDataService = UpdateGroupMemberDataService(dataList)
        currentDMCGroupInfo?.updateMemberList(groupMemberDataService?.groupMember, unicastService, groupTopologyService?.members)
        communicationListener.updateCurrentDMCGroupInfo(currentDMCGroupInfo)
        communicationListener.updateGroupMemberService(groupMemberDataService?.groupMember)
    }

    private fun handleGroupMemberRequest(dataList: List<Byte>) {
        // A one-byte packet throws IndexOutOfBoundsException here.
        communicationListener.updateGroupMemberService(dataList[1])
    }

    /**
     * Each header packet builds a fresh CurrentDMCGroupInfo. Member, range and private chat data
     * set on the previous instance are dropped until new updates arrive.
     */
    private fun handleGroupHeaderServiceUpdate(dataList: List<Byte>) {
        this.groupHeaderService = UpdateGroupHeaderService(dataList)
        this.currentDMCGroupInfo = CurrentDMCGroupInfo(groupHeaderService?.groupHeader, sendingMessagesListener)
        communicationListener.updateCurrentDMCGroupInfo(currentDMCGroupInfo)
        communicationListener.updateGroupHeaderService(groupHeaderService)
    }

    /**
     * The stored disconnect state feeds isDeviceIsTurnedOFF. A SHUT_DOWN value here stops the
     * config response from reporting data or subscribing.
     */
    private fun handleDisconnectServiceUpdate(dataList: List<Byte>) {
        this.disconnectService = UpdateDisconnectService(dataList)
        communicationListener.updateDisconnectService(disconnectService)
    }

    private fun handleConnectivityServiceUpdate(dataList: List<Byte>) {
        this.connectivityService = UpdateConnectivityService(dataList)
        communicationListener.updateConnectivityService(connectivityService)
    }

    /**
     * The battery state is cached even when the vendor check fails, so a later matching config
     * response can report it.
     */
    private fun handleBatteryServiceUpdate(dataList: List<Byte>) {
        this.batteryService = UpdateBatteryService(dataList)
        if (isSupportCurrentVendorType()) {
            communicationListener.updateBatteryService(batteryService)
        }
    }

    private fun handleStateServiceUpdate(dataList: List<Byte>) {
        this.stateService = UpdateStateService(dataList)
        communicationListener.updateStateService(stateService)
    }

    /**
     * Stores the parsed response and always passes the new non-null value to subscribedServices.
     */
    private fun handleResponseIfServicesWereSubscribed(dataList: List<Byte>) {
        subscribeToServiceResponse = SubscribeToServicesResponse(dataList)
        subscribeToServiceResponse?.let { communicationListener.subscribedServices(it) }
    }

    /**
     * The new parameters are merged before the vendor check, so a hardware parameter in this same
     * response already counts.
     */
    private fun handleConfigParamsResponse(dataList: List<Byte>) {
        replaceItemsInConfigList(UpdateConfigParameters(dataList).parametersList)
        checkIfSupportVendorsAndUpdateData()
    }

    /**
     * Reports cached friendly name and battery values, which are null if their packets have not
     * arrived, then the full param set, then subscribes. Nothing happens when the vendor does not
     * match or the device reported SHUT_DOWN.
     */
    private fun checkIfSupportVendorsAndUpdateData() {
        if (isSupportCurrentVendorType() && !isDeviceIsTurnedOFF()) {
            communicationListener.updateFriendlyName(friendlyNameUpdate)
            communicationListener.updateBatteryService(batteryService)
            communicationListener.paramsConfigResponse(paramsListConfig)
            subscribeToAllServices()
        }
    }

    private fun subscribeToAllServices() {
        if (!isSubscribedToService) {
            // Requests every agnostic and every specific service flag in one packet.
            sendEventToHeadset(SubscribeToServices(servicesList = AgnosticsServiceFlags.valuesList(), specificServicesList = SpecificServiceFlags.valuesList()))
            isSubscribedToService = true
        }
    }

    /**
     * Unlike the later steps, there is no first-time flag here. Every version response sends a new
     * friendly-name request and so restarts the chain, but the steps after it still fire only
     * once.
     */
    private fun handleGetVersionResponse(data: ByteArray) {
        this.versionResponse = GetVersionResponse(data.toList())
        communicationListener.getVersionNumberResponse(versionResponse?.caipVersion)
        Log.d(TAG, "VERSION NUMBER RESPONSE - ${data.toList()}")
        sendEventToHeadset(GetFriendlyName())
    }

    /**
     * HashSet.addAll keeps an element that is already present and equal. Each incoming item equal
     * to a stored one is therefore removed first, so the newly parsed object is the one kept.
     */
    private fun replaceItemsInConfigList(params: Set<ConfigsParam>) {
        for (item in params) {
            if (paramsListConfig.contains(item)) {
                paramsListConfig.remove(item)
            }
        }
        paramsListConfig.addAll(params)
    }

    // Only the first hardware parameter in the set decides the vendor match
    private fun isSupportCurrentVendorType(): Boolean {
        // A HashSet has no fixed iteration order, so with several hardware parameters the one
        // checked is not set by insertion order. With none, no vendor matches. vendorId.toByte
        // keeps the low 8 bits, so 0x1FF compares as byte -1.
        val hardwareParam = paramsListConfig.filterIsInstance<HardwareConfigParam>().firstOrNull() ?: return false
        return hardwareParam.vendorType == VendorType.from(vendorId.toByte())
    }

    private fun isDeviceIsTurnedOFF(): Boolean {
        // False when no disconnect packet has arrived yet, because the null service makes the
        // comparison fail.
        return (disconnectService?.disconnect == Disconnect.SHUT_DOWN)
    }
}
