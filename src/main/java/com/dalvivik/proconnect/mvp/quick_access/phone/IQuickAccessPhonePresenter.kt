package com.dalvivik.proconnect.mvp.quick_access.phone

import android.content.Context

/**
 * Phone actions of the quick access phone pane.
 */
interface IQuickAccessPhonePresenter {
    val isSpeedDialAvailable: Boolean

    fun setSpeedDial(context: Context, number: String)
    fun requestSpeedDial(context: Context)
    fun speedDial()
    fun redial()
    fun voiceDial()
}
