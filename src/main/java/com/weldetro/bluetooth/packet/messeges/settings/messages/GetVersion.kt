package com.weldetro.bluetooth.packet.messeges.settings.messages

import com.weldetro.bluetooth.packet.BluetoothPacket
import com.weldetro.bluetooth.packet.Opcode

/**
 * Asks for the CAIP version; the reply is read by GetVersionResponse.
 */
class GetVersion : BluetoothPacket() {

    override fun getOpcode() = Opcode.CAIP_GET_VER.rawValue
}
