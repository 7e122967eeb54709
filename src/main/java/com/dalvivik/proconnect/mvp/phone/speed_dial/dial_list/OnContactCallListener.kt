package com.dalvivik.proconnect.mvp.phone.speed_dial.dial_list

/**
 * Taps on the set emergency and speed dial rows.
 */
interface OnContactCallListener {
    fun onCallEmergencyContact(number: String?)
    fun onCallSpeedDial()
}
