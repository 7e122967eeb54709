/*
 * Sends the stop-pairing request and watches the group event holder for pairing to finish. The
 * operation registers itself there as the observer and removes itself the same way, with no
 * callback passed to Operation.
 */
package com.dalvivik.proconnect.operations.intercom.pairing

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.dmc.DMCStopPairingRequest
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupEventService
import com.weldetro.bluetooth.packet.messeges.settings.structures.ActiveGroupEvent
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

/**
 * Ends DMC pairing. Succeeds on the group event that ends pairing (IDLE or PASS).
 */
class DMCStopPairing : Operation(null), Observer<UpdateGroupEventService> {

    override fun getPacketToSend(): CAIPProtocol {
        return DMCStopPairingRequest()
    }

    override fun subscribeToLiveDataUpdates() {
        Device.groupEventDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.groupEventDataHolder.unsubscribeFromLiveData(this)
    }

    override fun onChanged(t: UpdateGroupEventService?) {
        // A null update makes both safe calls null, which matches neither event, so it is ignored.
        // Any other group event also leaves the operation waiting.
        if (t?.groupEvent == ActiveGroupEvent.IDLE || t?.groupEvent == ActiveGroupEvent.PASS) {
            onOperationSuccess()
        }
    }
}
