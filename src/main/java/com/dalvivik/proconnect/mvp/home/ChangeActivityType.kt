package com.dalvivik.proconnect.mvp.home

/**
 * The sections the home screen opens.
 */
enum class ChangeActivityType {
    QUICK_ACCESS,
    INTERCOM,
    MUSIC,
    PHONE,
    RADIO
}
