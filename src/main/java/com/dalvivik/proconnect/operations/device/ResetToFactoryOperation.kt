/*
 * Sends the factory reset request, then finishes from the headset's state stream. Between
 * subscribe and unsubscribe the operation is itself the observer on the state holder, and no
 * callback is passed to Operation.
 */
package com.dalvivik.proconnect.operations.device

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.device.ResetToFactory
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

/**
 * Resets the headset to its factory settings. Any state update counts as success, like
 * MuteGroupToggleOperation.
 */
class ResetToFactoryOperation : Operation(null), Observer<UpdateStateService> {

    override fun getPacketToSend(): CAIPProtocol {
        return ResetToFactory()
    }

    override fun subscribeToLiveDataUpdates() {
        Device.stateDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.stateDataHolder.unsubscribeFromLiveData(this)
    }

    /**
     * A null value is skipped. No field of the state is read, so the first non-null update ends
     * the operation, even one that has nothing to do with the reset.
     */
    override fun onChanged(t: UpdateStateService?) {
        if (t != null) {
            onOperationSuccess()
        }
    }
}
