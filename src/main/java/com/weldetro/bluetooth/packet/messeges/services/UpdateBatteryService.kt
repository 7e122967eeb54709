/*
 * Reads one battery byte from the payload, whose top bit is the charging flag and whose lower
 * seven bits give the charge value.
 */
package com.weldetro.bluetooth.packet.messeges.services

import android.util.Log

import com.weldetro.bluetooth.extensions.bitfieldsToByte
import com.weldetro.bluetooth.extensions.getBitBoolMap
import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.ReceivedMessage

class UpdateBatteryService(data: List<Byte>) : ReceivedMessage(data)  {
    override val opcode: Opcode get() = Opcode.CAIP_SRVC_BATTERY
    override val TAG get() = "BatteryService"
    private val battery_offset = 1
    private val is_charging_offset = 7
    private val charge_offset = 6 downTo 0
    var isCharging: Boolean = false
    var batteryCharge: Int = 0
    init {
        val batteryByte = payloadData[battery_offset]
        val batteryBitMap = getBitBoolMap(batteryByte)
        isCharging = batteryBitMap[is_charging_offset]
        // Rebuilds the charge from bits 6 down to 0, so bit 7 never adds to the number.
        batteryCharge = bitfieldsToByte(batteryBitMap, charge_offset).toInt()
        Log.d(TAG,"isCharging - ${isCharging}")
        Log.d(TAG,"batteryCharge - ${batteryCharge}")
    }
}
