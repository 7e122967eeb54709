/*
 * Builds the service subscription request under the same opcode its response uses.
 */
package com.weldetro.bluetooth.packet.messeges.services

import com.weldetro.bluetooth.extensions.bitfieldsToInt
import com.weldetro.bluetooth.packet.BluetoothPacket
import com.weldetro.bluetooth.packet.Opcode

class SubscribeToServices(val servicesList: List<Byte>, val specificServicesList: List<Byte>) : BluetoothPacket() {
    override fun getOpcode() = Opcode.CAIP_SERVICE_SET.rawValue

    /**
     * The three-byte payload holds the general services bitmap in one byte, followed by the
     * specific services bitmap high byte first. Only the low eight bits of the general bitmap
     * survive toByte.
     */
    override fun getPayloadData(): List<Byte> {
        val data = arrayListOf<Byte>()
        val services = bitfieldsToInt(servicesList)
        val specificServices = bitfieldsToInt(specificServicesList)
        data.add(services.toByte())
        data.add((specificServices shr 8).toByte())
        data.add((specificServices and (0xFF)).toByte())

        return data
    }
}
