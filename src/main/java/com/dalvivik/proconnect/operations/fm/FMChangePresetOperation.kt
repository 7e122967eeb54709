/*
 * Moves the FM radio to the next or previous stored preset, using a device state snapshot and a
 * preset frequency list supplied by the caller. getPacketToSend first checks the snapshot's FM
 * state: an idle radio is turned on, a scanning one has its scan stopped, and only otherwise is a
 * preset chosen. The operation subscribes to the device state holder and reports success once the
 * selected index there differs from the snapshot's.
 */
package com.dalvivik.proconnect.operations.fm

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.fm.FMPlayStation
import com.weldetro.bluetooth.packet.messeges.fm.FMStopScan
import com.weldetro.bluetooth.packet.messeges.fm.FMTurnOn
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.settings.structures.FMState
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

class FMChangePresetOperation(
    private var stateService: UpdateStateService?,
    private var fmStationsList: ArrayList<Double>?,
    private val presetDirection: PresetDirection
) : Operation(null), Observer<UpdateStateService> {

    override fun subscribeToLiveDataUpdates() {
        Device.stateDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.stateDataHolder.unsubscribeFromLiveData(this)
    }

    override fun onChanged(t: UpdateStateService?) {
        // Any difference counts, whichever way the index moved; a null update gives a null index,
        // which differs from any non-null snapshot index.
        if (stateService?.currentSelectedIndex != t?.currentSelectedIndex) {
            onOperationSuccess()
        }
    }

    override fun getPacketToSend(): CAIPProtocol {
        when (stateService?.fmState) {
            FMState.IDLE -> {
                return FMTurnOn()
            }
            FMState.SCANNING_FORWARD, FMState.SCANNING_BACKWARD -> {
                return FMStopScan()
            }
            else -> {}
        }
        return changePreset()
    }

    private fun changePreset(): CAIPProtocol {
        // Throws if the snapshot or its currentSelectedIndex is null, so the preset path needs a
        // state with a selected index.
        val prevPreset = stateService?.currentSelectedIndex!!
        val nextPreset = when (presetDirection) {
            PresetDirection.NEXT -> changeNextPreset(prevPreset)
            PresetDirection.PREVIOUS -> changePrevPreset(prevPreset)
        }

        if (nextPreset != -1) {
            return FMPlayStation(nextPreset)
        }
        // When every preset slot is empty, the search returns -1 and FMTurnOn is sent instead.
        return FMTurnOn()
    }

    // Steps forward through presets 1..6 with wrap-around, skipping empty ones
    private fun changeNextPreset(prevPreset: Int): Int {
        var preset = prevPreset
        // Seven passes visit all six presets and come back to the start, so from prev 3 with only
        // preset 3 stored it still returns 3; starts outside 1..5, such as 0 or 6, restart at 1.
        for (index in 0..6) {
            preset = if (1 > preset || 6 <= preset) {
                1
            } else {
                preset + 1
            }

            // The list must hold at least six entries; a 0.0 entry is skipped as empty, so from
            // prev 6 with [0.0, 101.1, ...] this returns 2.
            if (fmStationsList!![preset - 1] != 0.0) {
                return preset
            }
        }
        return -1
    }

    // Steps backward through presets 6..1 with wrap-around, skipping empty ones
    private fun changePrevPreset(prevPreset: Int): Int {
        var preset = prevPreset
        // From prev 1, or from any value outside 2..6, the search wraps to 6 and then steps down.
        for (index in 0..6) {
            preset = if (2 > preset || 6 < preset) {
                6
            } else {
                preset - 1
            }

            if (fmStationsList!![preset - 1] != 0.0) {
                return preset
            }
        }
        return -1
    }
}
