/*
 * Turns the FM radio on at a given frequency with one FMTurnOn packet carrying it, then watches
 * the device state holder.
 */
package com.dalvivik.proconnect.operations.fm

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.fm.FMTurnOn
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.settings.structures.State
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

class StartFmWithFrequencyOperation(val value: Double) : Operation(null), Observer<UpdateStateService>{

    override fun getPacketToSend(): CAIPProtocol {
        return FMTurnOn(value)
    }

    override fun subscribeToLiveDataUpdates() {
        Device.stateDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.stateDataHolder.unsubscribeFromLiveData(this)
    }

    override fun onChanged(t: UpdateStateService?) {
        // Null updates are skipped; success needs both an exact Double match on the station and a
        // state of FM_ACTIVE, so a matching frequency reported while FM is not active does not
        // complete the operation.
        t?.let { newState ->
            if (value == newState.currentStation && newState.state == State.FM_ACTIVE) {
                onOperationSuccess()
            }
        }
    }
}
