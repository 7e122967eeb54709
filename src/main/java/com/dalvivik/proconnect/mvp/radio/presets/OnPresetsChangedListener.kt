package com.dalvivik.proconnect.mvp.radio.presets

/**
 * Result of comparing the edited presets with the saved ones.
 */
interface OnPresetsChangedListener {
    fun onNoChanges()
    fun onChanges()
}
