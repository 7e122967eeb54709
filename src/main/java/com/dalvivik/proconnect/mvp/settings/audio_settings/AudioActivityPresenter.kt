/*
 * Observes the headset user config held by Device and mirrors it into the view. Each setter edits
 * the held config through a receiver lambda and queues a SetUserConfigOperation that carries it.
 * subscribeToUpdates and unsubscribeFromUpdates must be called in pairs with the same observer
 * object, which is the key for removal.
 */
package com.dalvivik.proconnect.mvp.settings.audio_settings

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.operations.user_configs.SetUserConfigOperation

/**
 * Audio settings: shows the mixing flags and sensitivities of the user config and sends each change
 * as the whole config. With no config held, a change sends nothing.
 */
class AudioActivityPresenter : BasePresenter<IAudioActivityView>() {

    companion object {
        fun createPresenter() = AudioActivityPresenter()
    }

    /**
     * A null config leaves the view as it is; a missing sensitivity is shown as 0.
     */
    private val userConfigObserver = object : Observer<UserConfigParam?> {
        override fun onChanged(config: UserConfigParam?) {
            config?.let {
                view?.setupViewState(it.isDMCAudioMixEnable, it.is2WayRadioEnable, it.is2WayRadioSharingEnable,
                        it.microphoneSensetivity?.value?.toInt() ?: 0, it.voiceActivitySensetivity?.value?.toInt() ?: 0)
            }
        }
    }

    override fun subscribeToUpdates() {
        Device.userConfigDataHolder.subscribeToLiveData(userConfigObserver)
    }

    override fun unsubscribeFromUpdates() {
        Device.userConfigDataHolder.unsubscribeFromLiveData(userConfigObserver)
    }

    fun setIntercomMixing(enabled: Boolean) = sendConfig { isDMCAudioMixEnable = enabled }

    fun setTwoWayMixing(enabled: Boolean) = sendConfig { is2WayRadioEnable = enabled }

    fun setTwoWaySharing(enabled: Boolean) = sendConfig { is2WayRadioSharingEnable = enabled }

    fun setMicSensitivity(level: Int) = sendConfig {
        // toByte keeps only the low 8 bits, so only levels from -128 to 127 pass through
        // unchanged; 300 would become 44.
        microphoneSensetivity = UserConfigParam.Sensetivity.from(level.toByte())
    }

    fun setVadSensitivity(level: Int) = sendConfig {
        voiceActivitySensetivity = UserConfigParam.Sensetivity.from(level.toByte())
    }

    /**
     * Applies the change to the value that currentValue returns and queues that same object. For
     * example, setTwoWaySharing(true) sets is2WayRadioSharingEnable and then sends the whole
     * config, not a single field.
     */
    private fun sendConfig(change: UserConfigParam.() -> Unit) {
        Device.userConfigDataHolder.currentValue?.let {
            it.change()
            Device.putOperationInQueue(SetUserConfigOperation(it))
        }
    }
}
