/*
 * Parses the service subscription reply into two lists of flags. Byte 1 holds the general services
 * bitmap, and bytes 2 and 3 hold a 16-bit big-endian bitmap of specific services. Each flag table
 * maps a bit index to a flag, and a flag is kept only when its bit is set. Parsing runs once, from
 * init, so the lists are filled when construction returns.
 */
package com.weldetro.bluetooth.packet.messeges.services

import android.util.Log

import com.weldetro.bluetooth.extensions.get16BitBoolMap
import com.weldetro.bluetooth.extensions.getBitBoolMap
import com.weldetro.bluetooth.packet.AgnosticsServiceFlags
import com.weldetro.bluetooth.packet.BluetoothPacket
import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.SpecificServiceFlags

class SubscribeToServicesResponse(data: List<Byte>) : BluetoothPacket() {
    private val TAG = "ServicesResponse"
    override fun getOpcode() = Opcode.CAIP_SERVICE_SET.rawValue
    private val services_offset = 1
    private val pro_services_high_offset = 2
    private val pro_services_low_offset = 3
    val servicesList = arrayListOf<AgnosticsServiceFlags>()
    val specificServicesList = arrayListOf<SpecificServiceFlags>()

    init { parse(data) }

    private fun parse(data: List<Byte>) {
        // A payload of fewer than four bytes leaves both lists empty.
        if (data.size <= pro_services_low_offset) return
        val servicesBitMash = data[services_offset]
        val servicesBitMap = getBitBoolMap(servicesBitMash)
        // The result follows the order in which the flag table is iterated, not the order of the
        // bits.
        AgnosticsServiceFlags.map().forEach { service ->
            if (servicesBitMap[service.key]) {
                servicesList.add(service.value)
            }
        }
        val specificServicesHighOctet = data[pro_services_high_offset].toInt() shl 8
        // Only the low byte is masked, so that its sign bit does not overwrite the high byte after
        // the OR.
        val specificServicesLowOctet = data[pro_services_low_offset].toInt() and 0xFF
        val specificServicesBitMash = specificServicesHighOctet or specificServicesLowOctet
        val specificServicesBitMap = get16BitBoolMap(specificServicesBitMash)
        SpecificServiceFlags.map().forEach { service ->
            if (specificServicesBitMap[service.key]) {
                specificServicesList.add(service.value)
            }
        }
        Log.d(TAG, "Services " + servicesList)
        Log.d(TAG, "Specific Services " + specificServicesList)
    }
}
