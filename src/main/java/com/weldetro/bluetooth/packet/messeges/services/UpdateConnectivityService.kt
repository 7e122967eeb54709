/*
 * Reads a CAIP_SRVC_CONNECTIVITY message with a fixed layout. A module code sits at index 1,
 * followed by channel, logic channel and channel priority, then six address bytes at indexes 5 to
 * 10. All fields are filled at once in the initializer, and only when the message reaches index
 * 10; a shorter message leaves every field at its null or zero default.
 */
package com.weldetro.bluetooth.packet.messeges.services

import android.util.Log
import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.ReceivedMessage
import com.weldetro.bluetooth.packet.messeges.settings.structures.ConnectivityModule

class UpdateConnectivityService(
    data: List<Byte>
) : ReceivedMessage(data) {

    //region Constants
    override val TAG: String
        get() = "ConnectivityService"
    override val opcode: Opcode
        get() = Opcode.CAIP_SRVC_CONNECTIVITY
    //endregion

    //region Setters
    private val module_offset: Int = 1
    /**
     * Offsets run one byte apart from 1 to 10, so inserting a field means shifting every later
     * offset and the size check in the initializer.
     */
    private val channel_offset: Int = 2
    private val logic_channel_offset: Int = 3
    private val channel_priority_offset: Int = 4
    /**
     * The six address bytes go in order: NAP high, NAP low, UAP, then LAP high, mid and low.
     */
    private val bt_address_nap_hight_offset: Int = 5
    private val bt_address_nap_low_offset: Int = 6
    private val bt_address_uap_offset: Int = 7
    private val bt_address_lap_hight_offset: Int = 8
    private val bt_address_lap_mid_offset: Int = 9
    private val bt_address_lap_low_offset: Int = 10
    //endregion

    //region Getters
    var connectivityModule: ConnectivityModule? = null
    var channel: Byte = 0
    var logicChannel: Byte = 0
    var channelPriority: Byte = 0
    var btAddressNAPHigh: Byte = 0     // NAP — non-significant address part
    var btAddressNAPLow: Byte = 0
    var btAddressUAP: Byte = 0      // UAP — upper address part
    var btAddressLapHigh: Byte = 0     // LAP — lower address part
    var btAddressLapMid: Byte = 0
    var btAddressLapLow: Byte = 0
    //endregion

    //region Private Methods
    init {
        // The check uses the last offset, so an 11-byte message is the shortest that is parsed.
        if (data.size > bt_address_lap_low_offset) {
            // toInt sign-extends, so a code byte of 0x80 reaches ConnectivityModule.from as -128,
            // not 128.
            connectivityModule          = ConnectivityModule.from(payloadData[module_offset].toInt())
            channel                     = payloadData[channel_offset]
            logicChannel                = payloadData[logic_channel_offset]
            channelPriority             = payloadData[channel_priority_offset]
            btAddressNAPHigh            = payloadData[bt_address_nap_hight_offset]
            btAddressNAPLow             = payloadData[bt_address_nap_low_offset]
            btAddressUAP                = payloadData[bt_address_uap_offset]
            btAddressLapHigh            = payloadData[bt_address_lap_hight_offset]
            btAddressLapMid             = payloadData[bt_address_lap_mid_offset]
            btAddressLapLow             = payloadData[bt_address_lap_low_offset]
            // Only the module and the three channel fields are logged; the address bytes are not.
            Log.d(TAG, "connectivityModule - ${connectivityModule?.name}")
            Log.d(TAG, "channel - $channel")
            Log.d(TAG, "logicChannel - $logicChannel")
            Log.d(TAG, "channelPriority - $channelPriority")
        }
    }
    //endregion

}
