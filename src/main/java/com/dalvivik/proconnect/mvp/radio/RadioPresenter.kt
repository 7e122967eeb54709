/*
 * Presenter for the radio screen. It pushes FM state, band and presets from three Device data
 * holders to the IRadioView, and turns user actions into operations queued on Device.
 * subscribeToUpdates and unsubscribeFromUpdates attach and detach the same three observer
 * instances. The private getters read each holder's currentValue at call time, so the isFmActive
 * checks use the latest cached device state. Playing a frequency or preset queues a start
 * operation while FM is idle and a play operation otherwise.
 */
package com.dalvivik.proconnect.mvp.radio

import android.util.Log

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.settings.configs.FMStationParamConfig
import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.structures.FMState
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.mvp.radio.presets.PresetModel
import com.dalvivik.proconnect.operations.fm.AutotuneOperation
import com.dalvivik.proconnect.operations.fm.FMToggleOperation
import com.dalvivik.proconnect.operations.fm.PlayFrequencyOperation
import com.dalvivik.proconnect.operations.fm.StartFmWithFrequencyOperation
import com.dalvivik.proconnect.operations.fm.presets.PlayPresetOperation
import com.dalvivik.proconnect.operations.fm.presets.SetPresetsOperation
import com.dalvivik.proconnect.operations.fm.presets.StartFmWithPresetOperation
import com.dalvivik.proconnect.operations.fm.scan.ScanDirection
import com.dalvivik.proconnect.operations.fm.scan.ScanOperation
import com.dalvivik.proconnect.operations.fm.seek.SeekDirection
import com.dalvivik.proconnect.operations.fm.seek.SeekOperation
import com.dalvivik.proconnect.view.custom.frequencyscale.RulerValuePickerListener

class RadioPresenter : BasePresenter<IRadioView>(), RulerValuePickerListener {
    /**
     * Six zero frequencies sent by resetPresets; areAllPresetsEmpty counts a list as empty only
     * when every entry is 0.0.
     */
    private val zeroPresets = arrayListOf(0.0, 0.0, 0.0, 0.0, 0.0, 0.0)

    companion object {
        fun createPresenter() = RadioPresenter()
    }

    /**
     * Forwards the region only when both the config and its fmRegion are non-null.
     */
    private val userConfigObserver = Observer<UserConfigParam> {
        it?.fmRegion?.let {
            view?.onFmBandChanged(it)
        }
    }

    /**
     * Turns each stored frequency into a PresetModel and keeps the device's order.
     */
    private val fmStationsObserver = Observer<FMStationParamConfig> {
        it?.let {
            view?.onPresetsChanged(
                it.stationList.mapTo(ArrayList<PresetModel>()) {
                    PresetModel(it)
                }
            )
        }
    }

    /**
     * The idle, active and scanning states also clear the autotune flag. The autotune states only
     * set the flag and leave the last FM or scan view state shown. Any other state changes
     * nothing.
     */
    private fun updateViewState(fmState: FMState) {
        when (fmState) {
            FMState.IDLE -> {
                view?.onFMIdle()
                view?.onAutotuneStateChanged(false)
            }
            FMState.ACTIVE -> {
                view?.onFMActive()
                view?.onAutotuneStateChanged(false)
            }
            FMState.SCANNING_FORWARD -> {
                view?.onScanForward()
                view?.onAutotuneStateChanged(false)
            }
            FMState.SCANNING_BACKWARD -> {
                view?.onScanBackward()
                view?.onAutotuneStateChanged(false)
            }
            FMState.AUTOTUNE_FORWARD, FMState.AUTOTUNE_BACKWARD -> view?.onAutotuneStateChanged(true)
            else -> {
            }
        }
    }

    /**
     * Replays the cached state for a view that has just attached, and does nothing if no state has
     * arrived yet.
     */
    fun requestViewUpdate() {
        fmState?.let { fmState ->
            updateViewState(fmState)
        }
    }

    /**
     * A null fmState skips only the view-state update. The frequency and the active preset are
     * still pushed.
     */
    private val stateObserver = Observer<UpdateStateService> {
        it?.let { updateStateConfig ->

            updateStateConfig.fmState?.let { fmState ->
                updateViewState(fmState)
            }

            view?.onNewFrequencySet(updateStateConfig.currentStation)

            // isFmActive reads the holder's cached state, not this update object. A selected index
            // is shown only while FM is active; otherwise preset 0 is reported.
            val currSelectedIndex = updateStateConfig.currentSelectedIndex
            if (currSelectedIndex != null && isFmActive()) {
                view?.onActivePresetChanged(currSelectedIndex)
            } else {
                view?.onActivePresetChanged(0)
            }
        }
    }

    /**
     * Each observer is a field, so the same instance can be passed to unsubscribeFromLiveData
     * later.
     */
    override fun subscribeToUpdates() {
        Device.userConfigDataHolder.subscribeToLiveData(userConfigObserver)
        Device.stateDataHolder.subscribeToLiveData(stateObserver)
        Device.fmStationsDataHolder.subscribeToLiveData(fmStationsObserver)
    }

    override fun unsubscribeFromUpdates() {
        Device.userConfigDataHolder.unsubscribeFromLiveData(userConfigObserver)
        Device.stateDataHolder.unsubscribeFromLiveData(stateObserver)
        Device.fmStationsDataHolder.unsubscribeFromLiveData(fmStationsObserver)
    }

    /**
     * Called when the ruler is released, and it is the only ruler callback that sends a command to
     * the device.
     */
    override fun onValueChange(selectedValue: Double) {
        Log.d("RadioPresenter", "Released at $selectedValue")
        playFrequency(selectedValue)
    }

    /**
     * Moves the displayed value while dragging and queues nothing.
     */
    override fun onIntermediateValueChange(selectedValue: Double) {
        view?.onFrequencyValueChanged(selectedValue)
    }

    fun requestFmBand() {
        fmFrequencyBand?.let {
            view?.onFmBandChanged(it)
        }
    }

    fun requestFrequencyState() {
        view?.onInitialFrequencySet(currentStation)
    }

    fun toggleFm() {
        Device.putOperationInQueue(FMToggleOperation(fmState))
    }

    fun seekUp() {
        Device.putOperationInQueue(SeekOperation(fmState, currentStation, SeekDirection.FORWARD))
    }

    fun seekDown() {
        Device.putOperationInQueue(SeekOperation(fmState, currentStation, SeekDirection.BACKWARD))
    }

    fun scanUp() {
        // Scanning is queued only while FM is active, but seeking is queued in every state.
        if (isFmActive()) Device.putOperationInQueue(ScanOperation(fmState, ScanDirection.UP))
    }

    fun scanDown() {
        if (isFmActive()) Device.putOperationInQueue(ScanOperation(fmState, ScanDirection.DOWN))
    }

    fun playPreset(presetId: Int) {
        // The view index is zero-based and the operations take one-based numbers, so presetId 2
        // selects preset 3.
        val presetNum = presetId + 1
        if (!isFmActive()) {
            Device.putOperationInQueue(StartFmWithPresetOperation(presetNum))
        } else {
            Device.putOperationInQueue(PlayPresetOperation(presetNum))
        }
    }

    fun autoTune() {
        // When FM is idle, the toggle is queued ahead of the autotune operation.
        if (!isFmActive()) {
            Device.putOperationInQueue(FMToggleOperation(fmState))
        }
        Device.putOperationInQueue(AutotuneOperation())
    }

    fun resetPresets() {
        Device.putOperationInQueue(SetPresetsOperation(zeroPresets))
    }

    fun setListPresets(presets: List<PresetModel>) {
        Device.putOperationInQueue(SetPresetsOperation(presets.mapTo(ArrayList<Double>()) { it.frequency }))
    }

    /**
     * This writes into the holder's cached list in place before sending it. It does nothing when
     * no list is cached, and throws IndexOutOfBoundsException when presetPos is outside the list.
     */
    fun setPreset(presetPos: Int, value: Double = currentStation) {
        listOfPresets?.let { presets ->
            presets[presetPos] = value
            Device.putOperationInQueue(SetPresetsOperation(presets))
        }
    }

    private fun playFrequency(value: Double) {
        if (!isFmActive()) {
            Device.putOperationInQueue(StartFmWithFrequencyOperation(value))
        } else {
            Device.putOperationInQueue(PlayFrequencyOperation(value))
        }
    }

    /**
     * Returns -1 when FM is idle or when no index is cached.
     */
    fun getCurrentPlayingStationId(): Int {
        var id: Int? = null
        if (isFmActive()) {
            id = Device.stateDataHolder.currentValue?.currentSelectedIndex
        }
        return id ?: -1
    }

    fun getCurrentPresets(): ArrayList<PresetModel> {
        return getPresetsListFromListOfDoubles(
            Device.fmStationsDataHolder.currentValue?.stationList
        )
    }

    private fun getPresetsListFromListOfDoubles(stationList: ArrayList<Double>?): ArrayList<PresetModel> {
        val presets = arrayListOf<PresetModel>()
        stationList?.forEach {
            presets.add(PresetModel(it))
        }
        return presets
    }

    /**
     * Only the JAPAN region gives false. An unknown band counts as worldwide.
     */
    fun isDeviceWorldwide(): Boolean {
        fmFrequencyBand?.let { band ->
            return band !== UserConfigParam.FMRegion.JAPAN
        }
        return true
    }

    fun isCurrentPlayingValue(presetValue: Double): Boolean {
        return currentStation == presetValue
    }

    private val fmFrequencyBand: UserConfigParam.FMRegion?
        get() = Device.userConfigDataHolder.currentValue?.fmRegion

    private val fmState: FMState?
        get() = Device.stateDataHolder.currentValue?.fmState

    /**
     * A null state counts as active, because null != IDLE.
     */
    private fun isFmActive(): Boolean = fmState != FMState.IDLE

    /**
     * Falls back to 0.0 when no station is cached.
     */
    val currentStation: Double
        get() = Device.stateDataHolder.currentStation?.toDouble() ?: 0.0

    /**
     * Returns false when no list is cached, and true for an empty list, because all() on no
     * elements is true.
     */
    fun areAllPresetsEmpty(): Boolean {
        listOfPresets?.let { presets ->
            return presets.all { it == 0.0 }
        }
        return false
    }

    private val listOfPresets: ArrayList<Double>?
        get() = Device.fmStationsDataHolder.currentValue?.stationList
}
