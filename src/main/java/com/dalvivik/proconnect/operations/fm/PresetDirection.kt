package com.dalvivik.proconnect.operations.fm

/**
 * Direction FMChangePresetOperation steps through the presets.
 */
enum class PresetDirection {
    NEXT, PREVIOUS
}
