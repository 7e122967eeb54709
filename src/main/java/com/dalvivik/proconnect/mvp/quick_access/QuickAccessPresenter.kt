/*
 * Connects the device data holders to the quick-access view. Observers on hardware config, device
 * state and battery turn each update into view calls that choose the audio panel or refresh the
 * battery display. The subscribe and unsubscribe methods register and remove the same observer
 * instances, so calls to them are paired.
 */
package com.dalvivik.proconnect.mvp.quick_access

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.messeges.services.UpdateBatteryService
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.settings.configs.HardwareConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.structures.FMState
import com.weldetro.bluetooth.packet.messeges.settings.structures.State
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.mvp.quick_access.audio.AudioFragmentType

class QuickAccessPresenter : BasePresenter<IQuickAccessView>() {

    /**
     * The order of checks matters. MUSIC_ACTIVE wins first, then any non-idle FM state or
     * FM_ACTIVE selects FM, so STAND_BY applies only when FM is idle. A null update gives a null
     * fmState, which differs from IDLE, so it selects FM.
     */
    private val stateObserver: Observer<UpdateStateService> = Observer {
        when {
            it?.state == State.MUSIC_ACTIVE -> view?.changeAudioFragment(AudioFragmentType.MUSIC)
            it?.fmState != FMState.IDLE || it?.state == State.FM_ACTIVE -> {
                view?.changeAudioFragment(AudioFragmentType.FM)
            }

            it?.state == State.STAND_BY -> view?.changeAudioFragment(AudioFragmentType.STAND_BY)
        }
    }

    private val hardwareConfigObserver: Observer<HardwareConfigParam> = Observer {
        if (null != it)
            view?.onSetupAudioFragment(it.isFMEnabled)
    }


    private val batteryObserver: Observer<UpdateBatteryService> = Observer {
        // Battery updates are dropped until a hardware config is held, because the view also needs
        // its Li-ion flag.
        if (it == null) return@Observer
        val hardwareConfig = Device.hardwareConfigDataHolder.currentValue
        if (hardwareConfig != null) {
            view?.onUpdateBatteryState(it.isCharging, it.batteryCharge, hardwareConfig.isLiIonBattery)
        }
    }

    val isFmAvailable: Boolean
        get() {
            val hardwareConfigParam = Device.hardwareConfigDataHolder.currentValue
            // Defaults to true while no hardware config has been received.
            return hardwareConfigParam?.isFMEnabled ?: true
        }

    override fun subscribeToUpdates() {
        Device.hardwareConfigDataHolder.subscribeToLiveData(hardwareConfigObserver)
        Device.stateDataHolder.subscribeToLiveData(stateObserver)
        Device.batteryDataHolder.subscribeToLiveData(batteryObserver)
    }

    override fun unsubscribeFromUpdates() {
        Device.hardwareConfigDataHolder.unsubscribeFromLiveData(hardwareConfigObserver)
        Device.stateDataHolder.unsubscribeFromLiveData(stateObserver)
        Device.batteryDataHolder.unsubscribeFromLiveData(batteryObserver)
    }


}
