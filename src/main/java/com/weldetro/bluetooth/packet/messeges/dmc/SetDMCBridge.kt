/*
 * Builds a control packet for the bridge event whose only extra field is one byte taken from the
 * requested bridge state.
 */
package com.weldetro.bluetooth.packet.messeges.dmc

import com.weldetro.bluetooth.packet.BluetoothPacketControl
import com.weldetro.bluetooth.packet.CAIPCommands

class SetDMCBridge(val setState: BridgeSetState): BluetoothPacketControl() {
    override fun getEvent(): Int {
        return CAIPCommands.Event_Other_Bridge.rawFlag
    }

    override fun getExtraFieldIfApplicable(): List<Byte> {
        val list = mutableListOf<Byte>()
        list.add(setState.value)
        return list
    }
}
