package com.dalvivik.proconnect.mvp.settings.volume_levels

/**
 * Whether the headset has FM, which adds the FM volume row.
 */
enum class VolumeLevelsDeviceType {
    FM_SUPPORT,
    NO_FM_SUPPORT
}
