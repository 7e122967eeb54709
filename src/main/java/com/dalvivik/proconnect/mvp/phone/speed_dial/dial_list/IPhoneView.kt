package com.dalvivik.proconnect.mvp.phone.speed_dial.dial_list

import com.dalvivik.proconnect.base.view.IBaseView
import com.dalvivik.proconnect.mvp.phone.model.PhoneNumber

/**
 * View contract of the phone main screen: the emergency row first, then the speed dial row.
 */
interface IPhoneView : IBaseView {
    fun addDataToRecyclerView(phoneList: List<PhoneNumber>)
    fun onSpeedDialUpdate(number: String?)
    fun onEmergencyDialUpdate(number: String?)
}
