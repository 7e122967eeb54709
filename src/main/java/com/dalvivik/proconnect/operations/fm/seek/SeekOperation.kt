/*
 * Seeks the next FM station up or down, or first turns the radio on or stops a running scan,
 * depending on the FM state captured at construction. A private observer on Device.stateDataHolder
 * finishes the operation when the device reports ACTIVE, and either the starting state was IDLE or
 * the holder's current station differs from currentStation.
 */
package com.dalvivik.proconnect.operations.fm.seek

import androidx.lifecycle.Observer
import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.fm.FMSeekDown
import com.weldetro.bluetooth.packet.messeges.fm.FMSeekUp
import com.weldetro.bluetooth.packet.messeges.fm.FMStopScan
import com.weldetro.bluetooth.packet.messeges.fm.FMTurnOn
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.settings.structures.FMState
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

class SeekOperation(private val fmState: FMState?,
                    private val currentStation: Double,
                    private val direction: SeekDirection
) : Operation(null) {

    /**
     * Kept in a field so that subscribe and unsubscribe pass the same observer instance to the
     * state holder.
     */
    private val seekStateListener = object : Observer<UpdateStateService>{
        override fun onChanged(updateStateService: UpdateStateService?) {
            updateStateService?.let {
                it.fmState?.let { fmState ->
                    when (fmState) {
                        FMState.ACTIVE -> {
                            // Starting from IDLE, the packet sent was FMTurnOn, so simply reaching
                            // ACTIVE counts as success.
                            if (this@SeekOperation.fmState == FMState.IDLE) {
                                onOperationSuccess()
                            }
                            // Compares Doubles by value: with currentStation 98.1 and the holder
                            // now reporting 99.3, the seek has moved and succeeds. Both checks can
                            // pass on one update, calling onOperationSuccess twice.
                            if (currentStation != Device.stateDataHolder.currentStation){
                                onOperationSuccess()
                            }
                        }
                        else -> {
                            //Do Nothing
                        }
                    }
                }
            }
        }
    }

    override fun getPacketToSend(): CAIPProtocol {
        return when (fmState) {
            FMState.IDLE -> {
                FMTurnOn()
            }
            FMState.ACTIVE -> {
                // Any direction other than BACKWARD seeks up.
                when(direction){
                    SeekDirection.BACKWARD -> FMSeekDown()
                    else -> FMSeekUp()
                }
            }
            FMState.SCANNING_FORWARD -> {
                // From a scan the packet only stops scanning; success then needs an ACTIVE report
                // with a station different from currentStation.
                FMStopScan()
            }
            FMState.SCANNING_BACKWARD -> {
                FMStopScan()
            }
            else -> {
                FMTurnOn()
            }
        }
    }

    override fun subscribeToLiveDataUpdates() {
        Device.stateDataHolder.subscribeToLiveData(seekStateListener)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.stateDataHolder.unsubscribeFromLiveData(seekStateListener)
    }
}
