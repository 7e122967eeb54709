/*
 * Sends the redial request and watches the headset state holder for a call to begin. The operation
 * adds itself as the observer and removes the same instance afterwards.
 */
package com.dalvivik.proconnect.operations.phone

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.phone.Redial
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.settings.structures.MobileCallState
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

/**
 * Makes the phone call the last number again. Succeeds when the headset reports a call in progress.
 */
class RedialOperation : Operation(null), Observer<UpdateStateService> {

    override fun getPacketToSend(): CAIPProtocol {
        return Redial()
    }

    override fun subscribeToLiveDataUpdates() {
        Device.stateDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.stateDataHolder.unsubscribeFromLiveData(this)
    }

    override fun onChanged(t: UpdateStateService?) {
        // Null updates and null call states are skipped. Any state other than IDLE counts, so the
        // operation ends as soon as the call starts being set up, without waiting for it to be
        // answered.
        val callState = t?.callState
        if (callState != null && callState != MobileCallState.IDLE) {
            onOperationSuccess()
        }
    }
}
