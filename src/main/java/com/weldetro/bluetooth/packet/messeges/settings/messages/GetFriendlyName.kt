package com.weldetro.bluetooth.packet.messeges.settings.messages

import com.weldetro.bluetooth.packet.BluetoothPacket
import com.weldetro.bluetooth.packet.Opcode

/**
 * Asks for the friendly name; the headset replies with UpdateFriendlyName.
 */
class GetFriendlyName : BluetoothPacket() {

    override fun getOpcode() = Opcode.CAIP_GET_FRIENDLY_NAME.rawValue
}
