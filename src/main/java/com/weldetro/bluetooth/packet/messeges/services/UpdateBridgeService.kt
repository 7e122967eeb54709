/*
 * Reads the bridge state from the low two bits of byte 1 and falls back to IDLE for any unknown
 * value.
 */
package com.weldetro.bluetooth.packet.messeges.services

import android.util.Log

import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.ReceivedMessage
import com.weldetro.bluetooth.packet.messeges.settings.structures.BridgeState

class UpdateBridgeService(data: List<Byte>) : ReceivedMessage(data) {
    override val opcode: Opcode get() = Opcode.CAIP_SRVC_BRIDGE
    override val TAG get() = "BridgeService"
    private val state_offset: Int = 1
    private val state_mask = 0x0003
    var state: BridgeState = BridgeState.IDLE

    init {
        // Indexes the raw data list passed to the constructor rather than payloadData.
        state = parseState(data[state_offset].toInt())
        Log.d(TAG, "state - ${state}")
    }

    private fun parseState(bitfield: Int): BridgeState {
        // Only bits 0 and 1 are kept; for example, 0x06 gives 2, and that value is then looked up
        // in BridgeState.
        val state = bitfield and state_mask
        return BridgeState.from(state) ?: BridgeState.IDLE
    }
}
