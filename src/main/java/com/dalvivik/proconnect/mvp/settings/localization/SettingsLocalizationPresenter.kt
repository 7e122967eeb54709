/*
 * Connects the localization screen to the device's user-config holder. While subscribed, each
 * config update goes to the view as FM region first and then selected language, and FM
 * availability is read straight from the device.
 */
package com.dalvivik.proconnect.mvp.settings.localization

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device

class SettingsLocalizationPresenter : BasePresenter<ISettingsLocalizationView>() {

    private val userConfigObserver = Observer<UserConfigParam> { userConfig ->
        userConfig?.fmRegion?.let { view?.onSelectedFMBandChange(it) }
        userConfig?.selectedLanguage?.let { view?.onSelectedLanguageChange(it) }
    }

    companion object {

        fun createPresenter(): SettingsLocalizationPresenter {
            return SettingsLocalizationPresenter()
        }
    }

    private fun getUserConfigs() = Device.userConfigDataHolder.getCurrentValue()

    override fun subscribeToUpdates() {
        Device.userConfigDataHolder.subscribeToLiveData(userConfigObserver)
    }

    override fun unsubscribeFromUpdates() {
        Device.userConfigDataHolder.unsubscribeFromLiveData(userConfigObserver)
    }

    fun isFmAvailable() = Device.isFmAvailable()
}
