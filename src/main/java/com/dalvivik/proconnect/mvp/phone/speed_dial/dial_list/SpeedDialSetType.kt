package com.dalvivik.proconnect.mvp.phone.speed_dial.dial_list

/**
 * Which headset number is being set; passed between screens as the "contact-set-type" extra.
 */
enum class SpeedDialSetType {
    EMERGENCY,
    SPEED_DIAL
}
