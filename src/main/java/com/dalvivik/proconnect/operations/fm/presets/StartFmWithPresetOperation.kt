/*
 * Sends the FM turn-on request for one preset and watches the state holder until the headset
 * reports both FM and that preset. The operation is its own observer, added and removed with the
 * same instance.
 */
package com.dalvivik.proconnect.operations.fm.presets

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.fm.FMTurnOn
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.settings.structures.State
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

/**
 * Turns FM on at preset presetNum (1..6). Succeeds when the headset reports FM active on that
 * preset.
 */
class StartFmWithPresetOperation(private val presetNum: Int) : Operation(null),
    Observer<UpdateStateService> {

    override fun getPacketToSend(): CAIPProtocol {
        return FMTurnOn(presetNum)
    }

    override fun subscribeToLiveDataUpdates() {
        Device.stateDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.stateDataHolder.unsubscribeFromLiveData(this)
    }

    override fun onChanged(t: UpdateStateService?) {
        // Both checks must pass on one update. FM active on another preset does not end the
        // operation, and neither does presetNum selected while the state is not yet FM_ACTIVE.
        // Null updates are skipped.
        t?.let { newState ->
            if (newState.state == State.FM_ACTIVE && newState.currentSelectedIndex == presetNum) {
                onOperationSuccess()
            }
        }
    }
}
