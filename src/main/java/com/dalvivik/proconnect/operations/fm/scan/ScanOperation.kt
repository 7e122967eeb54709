/*
 * Starts or changes an FM scan, picking the packet from the FM state given at construction and the
 * wanted direction. It then waits on Device.stateDataHolder until the device reports scanning in
 * that direction. getPacketToSend chooses the command, onChanged checks each state update, and the
 * subscribe methods bind this same observer to the shared state holder.
 */
package com.dalvivik.proconnect.operations.fm.scan

import androidx.lifecycle.Observer
import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.fm.FMScanBackward
import com.weldetro.bluetooth.packet.messeges.fm.FMScanForward
import com.weldetro.bluetooth.packet.messeges.fm.FMTurnOn
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.settings.structures.FMState
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

class ScanOperation(private val fmState: FMState?,
                    private val scanDirection: ScanDirection) : Operation(null), Observer<UpdateStateService> {

    override fun getPacketToSend(): CAIPProtocol {
        return when (fmState) {
            FMState.IDLE -> {
                FMTurnOn()
            }
            FMState.ACTIVE ->{
                if(scanDirection == ScanDirection.UP) FMScanForward()
                else FMScanBackward()
            }
            // While already scanning backward, asking UP reverses to a forward scan, but asking
            // DOWN again sends FMTurnOn rather than repeating the backward scan.
            FMState.SCANNING_BACKWARD -> {
                if(scanDirection == ScanDirection.UP) FMScanForward()
                else FMTurnOn()
            }
            // Mirrors the backward case: DOWN reverses the forward scan, and UP sends FMTurnOn.
            FMState.SCANNING_FORWARD -> {
                if(scanDirection == ScanDirection.DOWN) FMScanBackward()
                else FMTurnOn()
            }
            else -> {
                // A null state, or any state not listed above, falls back to turning the radio on.
                FMTurnOn()
            }
        }
    }

    /**
     * Success comes only from a reported scan in the requested direction; ACTIVE and IDLE updates
     * are ignored, so an FMTurnOn sent from IDLE does not complete the operation through this
     * observer.
     */
    override fun onChanged(t: UpdateStateService?) {
        t?.fmState?.let {
            when(it){
                FMState.SCANNING_FORWARD -> {
                    if(scanDirection == ScanDirection.UP) onOperationSuccess()
                }
                FMState.SCANNING_BACKWARD -> {
                    if(scanDirection == ScanDirection.DOWN) onOperationSuccess()
                }
                else -> {
                    //Do Nothing
                }
            }
        }
    }

    override fun subscribeToLiveDataUpdates() {
        Device.stateDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.stateDataHolder.unsubscribeFromLiveData(this)
    }
}
