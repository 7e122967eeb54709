package com.dalvivik.proconnect.mvp.home

import com.dalvivik.proconnect.base.view.IBaseView
import com.dalvivik.proconnect.utils.DeviceFamily

/**
 * Home screen updates from HomePresenter: headset name, device family and battery.
 */
interface IHomeView : IBaseView {
    fun onDeviceNameChange(name: String)
    fun onUpdateFMDeviceType(deviceFamily: DeviceFamily)
    fun onUpdateBatteryState(isCharging: Boolean, percentage: Int, isLiOn: Boolean)
}
