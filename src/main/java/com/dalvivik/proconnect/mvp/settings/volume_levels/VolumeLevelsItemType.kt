package com.dalvivik.proconnect.mvp.settings.volume_levels

/**
 * The volume rows; INTERCOM_BG is the intercom row's background-music level.
 */
enum class VolumeLevelsItemType {
    SYSTEM_ANNOUNCEMENTS,
    PHONE,
    MUSIC,
    FM_RADIO,
    INTERCOM,
    INTERCOM_BG
}
