package com.dalvivik.proconnect.mvp.settings.volume_levels

/**
 * Called when the user moves a volume seek bar.
 */
interface OnVolumeLevelChangedListener {
    fun onVolumeSettingsChanged()
}
