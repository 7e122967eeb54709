package com.weldetro.bluetooth.packet.messeges.settings.messages

import com.weldetro.bluetooth.packet.BluetoothPacket
import com.weldetro.bluetooth.packet.Opcode

/**
 * Asks for the emergency number; the headset replies with UpdateEmergencyNumber.
 */
class GetEmergencyDial : BluetoothPacket() {

    override fun getOpcode() = Opcode.CAIP_GET_EMERGENCY_DIAL.rawValue
}
