package com.dalvivik.proconnect.mvp.settings.device_info

import com.dalvivik.proconnect.base.view.IBaseView

/**
 * Device info screen callback: the headset's current name.
 */
interface ISettingsDeviceInfoView : IBaseView {
    fun onDeviceNameChange(name: String)
}
