package com.dalvivik.proconnect.view.dialogs.frequency_picker

/**
 * Receives the frequency picked for a preset slot in FrequencyPickDialog.
 */
interface OnFrequencySelectedListener {
    fun onSetNewPresetFrequency(presetPosition: Int, presetValue: Double)
}
