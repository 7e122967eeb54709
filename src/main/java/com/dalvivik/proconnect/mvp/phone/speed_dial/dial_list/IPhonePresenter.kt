package com.dalvivik.proconnect.mvp.phone.speed_dial.dial_list

import android.content.Context

/**
 * Presenter contract of the phone main screen.
 */
interface IPhonePresenter {
    fun requestSpeedDialUpdate(context: Context?)
    fun resetSpeedDialNumber()
    fun resetEmergencyDialNumber()
    fun voiceDial()
    fun redial()
    fun speedDial()
}
