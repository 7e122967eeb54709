package com.dalvivik.proconnect.mvp.radio.presets

/**
 * One preset slot. A data class, so lists of presets compare slot by slot; 0.0 marks an empty slot.
 */
data class PresetModel(val frequency: Double)
