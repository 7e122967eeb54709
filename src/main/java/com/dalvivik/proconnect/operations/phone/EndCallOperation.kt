/*
 * Ends the phone call that the caller describes. The call state and direction are captured when
 * the operation is built and decide once which request is sent. The operation then watches the
 * state holder until the headset reports the call gone.
 */
package com.dalvivik.proconnect.operations.phone

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.phone.EndCall
import com.weldetro.bluetooth.packet.messeges.phone.RejectCall
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.settings.structures.MobileCallDirection
import com.weldetro.bluetooth.packet.messeges.settings.structures.MobileCallState
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

/**
 * Rejects an incoming call that is still ringing, otherwise hangs up. Succeeds when the headset
 * reports no call.
 */
class EndCallOperation(
    private val callState: MobileCallState?,
    private val callDirection: MobileCallDirection?
) : Operation(null), Observer<UpdateStateService> {

    override fun getPacketToSend(): CAIPProtocol {
        // Only a call that is both ESTABLISHING and INCOMING is rejected. An outgoing call being
        // set up, an answered call, or a null state or direction all fall through to EndCall.
        if (callState == MobileCallState.ESTABLISHING && callDirection == MobileCallDirection.INCOMING) {
            return RejectCall()
        }
        return EndCall()
    }

    override fun subscribeToLiveDataUpdates() {
        Device.stateDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.stateDataHolder.unsubscribeFromLiveData(this)
    }

    override fun onChanged(t: UpdateStateService?) {
        // Both request types end the same way. A null update is ignored, because null never equals
        // IDLE.
        if (t?.callState == MobileCallState.IDLE) {
            onOperationSuccess()
        }
    }
}
