/*
 * Sends a play request for one FM preset and watches the headset's state updates for that preset.
 * The operation adds itself to the state holder as the observer and later removes the same object.
 */
package com.dalvivik.proconnect.operations.fm.presets

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.fm.FMPlayStation
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

/**
 * Plays preset presetNum (1..6) while FM is on. Succeeds when the headset reports that preset
 * selected.
 */
class PlayPresetOperation(private val presetNum: Int) : Operation(null), Observer<UpdateStateService> {

    override fun getPacketToSend(): CAIPProtocol {
        return FMPlayStation(presetNum)
    }

    override fun subscribeToLiveDataUpdates() {
        Device.stateDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.stateDataHolder.unsubscribeFromLiveData(this)
    }

    override fun onChanged(t: UpdateStateService?) {
        // A null update gives null here, which never equals the Int preset number, so it is
        // ignored. For example, presetNum 3 succeeds only on an update whose currentSelectedIndex
        // is 3.
        if (t?.currentSelectedIndex == presetNum) {
            onOperationSuccess()
        }
    }
}
