/*
 * Parses the version reply: the first byte becomes caipVersion as a signed value, and empty data
 * leaves it at 0.
 */
package com.weldetro.bluetooth.packet.messeges.settings.messages

import com.weldetro.bluetooth.packet.BluetoothPacket
import com.weldetro.bluetooth.packet.Opcode

class GetVersionResponse constructor(data: List<Byte>) : BluetoothPacket() {

    override fun getOpcode(): Byte = Opcode.CAIP_GET_VER.rawValue

    private var  version_offset = 0

    var caipVersion: Int = 0

    init {
        if(data.size > version_offset)
            caipVersion = data[version_offset].toInt()
    }
}
