/*
 * Callbacks that carry radio state to the view: the FM band, the preset list and active preset, FM
 * idle or active, scan direction, autotune, and frequency values as Double.
 */
package com.dalvivik.proconnect.mvp.radio

import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.dalvivik.proconnect.base.view.IBaseView
import com.dalvivik.proconnect.mvp.radio.presets.PresetModel

import java.util.ArrayList

/**
 * Radio screen callbacks: FM band, presets, FM state and the tuned frequency.
 */
interface IRadioView : IBaseView {
    fun onFmBandChanged(band: UserConfigParam.FMRegion)
    /**
     * Each PresetModel is one slot, and 0.0 marks an empty one.
     */
    fun onPresetsChanged(presets: ArrayList<PresetModel>)
    fun onFMIdle()
    fun onFMActive()
    fun onScanForward()
    fun onScanBackward()
    fun onAutotuneStateChanged(active: Boolean)
    fun onNewFrequencySet(newValue: Double)
    fun onActivePresetChanged(presetId: Int)
    fun onFrequencyValueChanged(newValue: Double)
    fun onInitialFrequencySet(value: Double)
}
