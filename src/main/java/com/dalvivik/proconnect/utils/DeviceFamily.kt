package com.dalvivik.proconnect.utils

/**
 * Headset families the home screen lays itself out for.
 */
enum class DeviceFamily {
    PRO1,
    PRO1_MUSIC_ONLY,
    NOT_SUPPORTED
}
