package com.dalvivik.proconnect.mvp.phone.speed_dial.contact_set

import com.dalvivik.proconnect.mvp.phone.speed_dial.dial_list.SpeedDialSetType

/**
 * Tells the hosting activity the number typed on the keypad.
 */
interface OnKeypadNumberSetListener {
    fun onKeypadNumberSet(number: String, type: SpeedDialSetType?)
}
