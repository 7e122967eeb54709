/*
 * Turns device FM state updates into play-button states for the view, and turns button clicks into
 * FM operations queued on Device. fmStateObserver is added and removed through subscribeToUpdates
 * and unsubscribeFromUpdates. Because `view` is nullable, an update that arrives with no view
 * attached is dropped. Each command reads the device state and station list at the moment of the
 * click.
 */
package com.dalvivik.proconnect.mvp.quick_access.audio

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.settings.structures.FMState
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.operations.fm.FMChangePresetOperation
import com.dalvivik.proconnect.operations.fm.FMToggleOperation
import com.dalvivik.proconnect.operations.fm.PresetDirection

class QuickAccessFMPresenter : BasePresenter<IFMView>()  {

    /**
     * IDLE maps to PAUSE, and forward or backward scanning maps to SCAN_UP or SCAN_DOWN. Any other
     * value maps to PLAY, and so does a null update or a null fmState, because `when` on null
     * falls to else.
     */
    private val fmStateObserver : Observer<UpdateStateService> =
        Observer<UpdateStateService> { serviceUpdate ->
            when(serviceUpdate?.fmState){
                FMState.IDLE -> view?.updatePlayButtonState(PlayButtonState.PAUSE)
                FMState.SCANNING_FORWARD-> view?.updatePlayButtonState(PlayButtonState.SCAN_UP)
                FMState.SCANNING_BACKWARD-> view?.updatePlayButtonState(PlayButtonState.SCAN_DOWN)
                else -> view?.updatePlayButtonState(PlayButtonState.PLAY)
            }
        }

    override fun subscribeToUpdates() {
        Device.stateDataHolder.subscribeToLiveData(fmStateObserver)
    }

    override fun unsubscribeFromUpdates() {
        Device.stateDataHolder.unsubscribeFromLiveData(fmStateObserver)
    }



    fun startFMToggle(){
        // fmState is null when no device state has been received, and it is passed on as it is.
        Device.putOperationInQueue(FMToggleOperation( Device.stateDataHolder.deviceStateService?.fmState ))
    }


    /**
     * Both the device state and the station list may be null when nothing has arrived yet. They
     * are handed to the operation unchecked.
     */
    fun playNextPreset(){
        Device.putOperationInQueue(FMChangePresetOperation(
            Device.stateDataHolder.deviceStateService,
            Device.fmStationsDataHolder.currentValue?.stationList,
            PresetDirection.NEXT))
    }

    fun playPreviousPreset(){
        Device.putOperationInQueue( FMChangePresetOperation(
            Device.stateDataHolder.deviceStateService,
            Device.fmStationsDataHolder.currentValue?.stationList,
            PresetDirection.PREVIOUS))
    }

}
