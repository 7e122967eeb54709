package com.dalvivik.proconnect.mvp.radio.presets

/**
 * Taps on the preset grid. presetId is the 0-based slot position.
 */
interface OnPresetClickListener {
    fun onPresetClicked(presetId: Int)
    fun onPresetEdit(presetId: Int, presetValue: Double)
    fun onRewritePreset(presetId: Int)
    fun onPresetLongClick(presetId: Int, presetValue: Double)
}
