/*
 * Toggles the FM radio based on a snapshot of its FM state: idle turns it on, active turns it off,
 * and any other state, null included, stops a scan. Success is reported when the device state
 * holder publishes an FM state different from that snapshot.
 */
package com.dalvivik.proconnect.operations.fm

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.fm.FMStopScan
import com.weldetro.bluetooth.packet.messeges.fm.FMTurnOff
import com.weldetro.bluetooth.packet.messeges.fm.FMTurnOn
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.settings.structures.FMState
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

class FMToggleOperation(private var fmState: FMState?) : Operation(null), Observer<UpdateStateService> {

    override fun subscribeToLiveDataUpdates() {
        Device.stateDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.stateDataHolder.unsubscribeFromLiveData(this)
    }

    override fun onChanged(t: UpdateStateService?) {
        // A null update yields a null state, which counts as a change unless the snapshot was null
        // too.
        if (fmState != t?.fmState) {
            onOperationSuccess()
        }
    }

    override fun getPacketToSend(): CAIPProtocol {
        when (fmState) {
            FMState.IDLE -> {
                return FMTurnOn()
            }
            FMState.ACTIVE -> {
                return FMTurnOff()
            }
            else -> {}
        }
        return FMStopScan()
    }
}
