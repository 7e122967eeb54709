/*
 * Tunes the FM radio to a given frequency with an FMSetFrequency packet and watches the device
 * state holder for the outcome.
 */
package com.dalvivik.proconnect.operations.fm

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.fm.FMSetFrequency
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

class PlayFrequencyOperation(val value: Double) : Operation(null), Observer<UpdateStateService> {

    override fun getPacketToSend(): CAIPProtocol {
        return FMSetFrequency(value)
    }

    override fun subscribeToLiveDataUpdates() {
        Device.stateDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.stateDataHolder.unsubscribeFromLiveData(this)
    }

    override fun onChanged(t: UpdateStateService?) {
        // Null updates are skipped, and success needs the reported station to equal value exactly
        // as a Double, so a rounded echo of the frequency would not match.
        t?.let { newStation ->
            if (value == newStation.currentStation) {
                onOperationSuccess()
            }
        }
    }
}
