package com.dalvivik.proconnect.mvp.settings

import com.dalvivik.proconnect.base.view.IBaseView

/**
 * Settings main screen callbacks: headset name, RDS and voice-control switches, turned-off state.
 */
interface ISettingsMainView : IBaseView {
    fun onDeviceNameChange(name: String)
    fun onRDSEnableChange(active: Boolean)
    fun onVoiceControlEnableChange(active: Boolean)
    fun onDeviceWasTurnedOffState()
}
