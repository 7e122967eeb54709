/*
 * Declares the callback set a Bluetooth message handler uses to deliver parsed device replies and
 * service updates, one method per message kind. Each callback receives the parsed message object,
 * which may be null.
 */
package com.weldetro.bluetooth.listeners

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
import com.weldetro.bluetooth.packet.messeges.settings.messages.UpdateEmergencyNumber
import com.weldetro.bluetooth.packet.messeges.settings.messages.UpdateFriendlyName
import com.weldetro.bluetooth.packet.messeges.settings.messages.UpdateSerialNumber
import com.weldetro.bluetooth.packet.messeges.settings.messages.UpdateSpeedDial

import java.util.HashSet

interface CommunicationListener {
    /**
     * The parameters arrive in a HashSet, so entries that are equal as ConfigsParam collapse into
     * one and their order is not kept.
     */
    fun paramsConfigResponse(paramsListConfig: HashSet<ConfigsParam>?)
    fun subscribedServices(subscribedServicesResponse: SubscribeToServicesResponse?)
    fun updateStateService(stateService: UpdateStateService?)
    fun updateFriendlyName(friendlyNameUpdate: UpdateFriendlyName?)
    fun updateSpeedDialNumber(speedDialUpdate: UpdateSpeedDial?)
    fun updateSerialNumber(serialNumberUpdate: UpdateSerialNumber?)
    fun updateEmergencyDialNumber(emergencyDialUpdate: UpdateEmergencyNumber?)
    fun updateBatteryService(batteryService: UpdateBatteryService?)
    fun updateConnectivityService(connectivityService: UpdateConnectivityService?)
    fun updateDisconnectService(disconnectService: UpdateDisconnectService?)
    fun updateGroupHeaderService(groupHeaderService: UpdateGroupHeaderService?)
    fun updateGroupTopologyService(groupTopologyService: UpdateGroupTopologyService?)
    fun updateGroupEventService(groupEventService: UpdateGroupEventService?)
    fun updateBridgeService(bridgeService: UpdateBridgeService?)
    fun updateUnicastService(unicastService: UpdateUnicastService?)
    /**
     * Receives a full group member record, which may be null.
     */
    fun updateGroupMemberService(groupMember: GroupMember?)
    /**
     * Receives only a member id byte. Because Byte is non-null here, a call such as
     * updateGroupMemberService(null) can only resolve to the GroupMember? overload above.
     */
    fun updateGroupMemberService(id : Byte)
    fun updateCurrentDMCGroupInfo(currentDMCGroupInfo: CurrentDMCGroupInfo?)
    /**
     * A null version means no usable version number came with the response.
     */
    fun getVersionNumberResponse(version: Int?)
}
