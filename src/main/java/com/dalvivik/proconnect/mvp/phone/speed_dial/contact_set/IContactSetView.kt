package com.dalvivik.proconnect.mvp.phone.speed_dial.contact_set

import com.dalvivik.proconnect.base.view.IBaseView

/**
 * Told whether the headset took the new number.
 */
interface IContactSetView : IBaseView {
    fun onContactSetSuccess()
    fun onContactSetError()
}
