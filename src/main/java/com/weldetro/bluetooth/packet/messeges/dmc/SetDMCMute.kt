/*
 * Builds a control packet for the toggle-mute event whose only extra field is one byte taken from
 * the requested mute state.
 */
package com.weldetro.bluetooth.packet.messeges.dmc

import com.weldetro.bluetooth.packet.BluetoothPacketControl
import com.weldetro.bluetooth.packet.CAIPCommands

class SetDMCMute(val state: MuteState): BluetoothPacketControl() {
    override fun getEvent(): Int {
        return CAIPCommands.Event_Other_Toggle_Mute.rawFlag
    }

    override fun getExtraFieldIfApplicable(): List<Byte> {
        val list = mutableListOf<Byte>()
        list.add(state.value)
        return list
    }
}
