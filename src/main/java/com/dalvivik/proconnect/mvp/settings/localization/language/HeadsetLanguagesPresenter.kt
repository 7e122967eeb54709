/*
 * Links the device's stored settings to the language screen. Once subscribed, a user-config change
 * sends its selected language to the view, and a new supported-language list is sent together with
 * the selection read from the current user config. A tap sets the chosen language on the current
 * config and queues it to be written to the device. The observers are kept as fields so
 * unsubscribeFromUpdates removes the same instances that subscribeToUpdates added.
 */
package com.dalvivik.proconnect.mvp.settings.localization.language

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.messeges.settings.configs.SupportedLanguageListConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.structures.Language
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.operations.user_configs.SetUserConfigOperation

class HeadsetLanguagesPresenter : BasePresenter<IHeadsetLanguagesView>(){

    private val userConfigObserver: Observer<UserConfigParam> = Observer {

        val newSelectedLanguage = it?.selectedLanguage

        // A config with no selection is ignored, so the view keeps its last check.
        if(newSelectedLanguage != null)
        {
            view?.onSelectedLanguageChange(newSelectedLanguage)
        }
    }

    private val languageListObserver = Observer<SupportedLanguageListConfigParam>{

        val newLanguageList = it?.languageList

        newLanguageList?.let {languageList ->
            view?.updateUiWithListOfSupportedLanguages(languageList, getUserConfigs()?.selectedLanguage)
        }

    }

    companion object {
        fun createPresenter() : HeadsetLanguagesPresenter{
            return HeadsetLanguagesPresenter()
        }
    }


    override fun subscribeToUpdates() {
        Device.userConfigDataHolder.subscribeToLiveData(userConfigObserver)
        Device.supportedLanguagesDataHolder.subscribeToLiveData(languageListObserver)
    }

    override fun unsubscribeFromUpdates() {
        Device.userConfigDataHolder.unsubscribeFromLiveData(userConfigObserver)
        Device.supportedLanguagesDataHolder.unsubscribeFromLiveData(languageListObserver)
    }


    fun setSelectedLanguageToDevice(language: Language?)
    {
        // If no user config has been read yet, the choice is dropped and nothing is queued.
        getUserConfigs()?.let {newUserConfigs ->
            newUserConfigs.selectedLanguage = language

            Device.putOperationInQueue(SetUserConfigOperation(newUserConfigs))
        }

    }


    private fun getUserConfigs() : UserConfigParam? {
        return Device.userConfigDataHolder.currentValue
    }





}
