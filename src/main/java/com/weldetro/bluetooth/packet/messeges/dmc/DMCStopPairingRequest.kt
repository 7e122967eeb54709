/*
 * Sends the stop-pairing event as a four-byte control packet: the opcode, 0x03, 0x02, and no extra
 * bytes.
 */
package com.weldetro.bluetooth.packet.messeges.dmc

import com.weldetro.bluetooth.packet.BluetoothPacketControl
import com.weldetro.bluetooth.packet.CAIPCommands

/**
 * Ends DMC pairing.
 */
class DMCStopPairingRequest : BluetoothPacketControl() {
    override fun getEvent(): Int {
        return CAIPCommands.Event_DMC_Stop_Pairing.rawFlag
    }
}
