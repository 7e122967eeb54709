/*
 * Decodes a received unicast event into a state and two lists of bit indices. The init block reads
 * fixed byte offsets from the raw data that is also kept by ReceivedMessage. It masks the state
 * byte through parseState and turns two 16-bit masks into the active and configured index lists.
 */
package com.weldetro.bluetooth.packet.messeges.services

import android.util.Log
import android.util.SparseBooleanArray
import com.weldetro.bluetooth.extensions.get16BitBoolMap
import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.ReceivedMessage
import com.weldetro.bluetooth.packet.messeges.settings.structures.UnicastState

class UpdateUnicastService (data: List<Byte>): ReceivedMessage(data) {
    override val TAG: String = "UpdateUnicastService"
    override val opcode: Opcode
        get() = Opcode.CAIP_SRVC_DMC_EVENT
    private val state_offset = 1
    private val active_mask_high_offset = 2
    private val active_mask_low_offset = 3
    private val configured_mask_high_offset = 4
    private val configured_mask_low_offset = 5
    /**
     * Only the lowest two bits of the state byte select the UnicastState; for example, 0x06 and 3
     * gives 2.
     */
    private val state_mask = 3

    var state: UnicastState? = UnicastState.IDLE
    var activeList = arrayListOf<Byte>()
    var configuredList = arrayListOf<Byte>()

    init {
        // Parsing needs at least six bytes, and shorter data leaves state IDLE and both lists
        // empty. Byte 0 is not read here.
        if (data.size > configured_mask_low_offset) {
            state = parseState(data[state_offset].toInt())
            // The high byte is shifted above the low byte; for example, bytes 0x00 and 0x05 give a
            // mask of 5.
            val activeMask = (data[active_mask_high_offset].toInt() shl 8) or (data[active_mask_low_offset].toInt() and 0xFF)
            val activeSparseArray: SparseBooleanArray = activeMask.get16BitBoolMap()
            for (index in 0..activeSparseArray.size()) {
                if (activeSparseArray[index]) {
                    activeList.add(index.toByte())
                }
            }


            val configuredMask = (data[configured_mask_high_offset].toInt() shl 8) or (data[configured_mask_low_offset].toInt() and 0xFF)
            val configuredSparseArray: SparseBooleanArray = configuredMask.get16BitBoolMap()
            for (index in 0..configuredSparseArray.size()) {
                if (configuredSparseArray[index]) {
                    configuredList.add(index.toByte())
                }
            }

            Log.d(TAG, "UnicastState - ${state?.name}")
            Log.d(TAG, "activeList - $activeList")
            Log.d(TAG, "configuredList - $configuredList")
    }
}

    private fun parseState(bitField:Int) = UnicastState.from(bitField and state_mask)

}
