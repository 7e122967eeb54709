package com.dalvivik.proconnect.mvp.radio.presets

/**
 * Called after a preset is changed or cleared in edit mode.
 */
interface OnPresetEditedListener {
    fun onPresetEdited()
}
