package com.dalvivik.proconnect.mvp.radio.presets

/**
 * How the preset grid behaves: DEFAULT plays and stores presets, EDIT changes them locally, DISABLED
 * (while scanning) takes no taps.
 */
enum class PresetMode {
    DEFAULT,
    EDIT,
    DISABLED
}
