package com.weldetro.bluetooth.packet.messeges.settings.messages

import com.weldetro.bluetooth.packet.BluetoothPacket
import com.weldetro.bluetooth.packet.Opcode

/**
 * Asks for the speed dial number; the headset replies with UpdateSpeedDial.
 */
class GetSpeedDial : BluetoothPacket() {

    override fun getOpcode() = Opcode.CAIP_GET_SPEED_DIAL.rawValue
}
