package com.dalvivik.proconnect.mvp.phone.speed_dial.dial_list

/**
 * Asked to open the screen that sets the given number.
 */
interface SpeedDialSetListener {
    fun setSpeedDialContact(type: SpeedDialSetType)
}
