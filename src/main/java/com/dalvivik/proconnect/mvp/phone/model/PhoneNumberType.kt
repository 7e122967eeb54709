package com.dalvivik.proconnect.mvp.phone.model

/**
 * Which headset slot a number fills; NONE when the slot is empty.
 */
enum class PhoneNumberType {
    EMERGENCY_CALL,
    SPEED_DIAL,
    NONE
}
