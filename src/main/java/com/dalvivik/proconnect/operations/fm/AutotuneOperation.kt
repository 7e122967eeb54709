package com.dalvivik.proconnect.operations.fm

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.fm.FMAutotune
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.settings.structures.FMState
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

/**
 * Makes the headset search the band and store the stations it finds as presets. Succeeds when
 * the headset reports it is autotuning.
 */
class AutotuneOperation : Operation(null), Observer<UpdateStateService> {

    override fun getPacketToSend(): CAIPProtocol {
        return FMAutotune()
    }

    override fun subscribeToLiveDataUpdates() {
        Device.stateDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.stateDataHolder.unsubscribeFromLiveData(this)
    }

    override fun onChanged(t: UpdateStateService?) {
        if (t?.fmState == FMState.AUTOTUNE_FORWARD || t?.fmState == FMState.AUTOTUNE_BACKWARD) {
            onOperationSuccess()
        }
    }
}
