/*
 * Connects the ambient audio screen to the device user config. It observes the config holder's
 * live data and maps each value to one of three view states. Each command edits the two mode flags
 * on the current config and queues a SetUserConfigOperation. The screen is updated only when the
 * holder next emits a config.
 */
package com.dalvivik.proconnect.mvp.settings.volume_levels.ambient_audio

import androidx.lifecycle.Observer
import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.operations.user_configs.SetUserConfigOperation

class AmbientAudioPresenter : BasePresenter<IAmbientAudioView>(), IAmbientAudioPresenter,
    Observer<UserConfigParam> {
    override fun onChanged(t: UserConfigParam?) {
        // A null config is ignored, so the view keeps its previous state.
        t?.let {
            // Self hearing is checked first. If both flags are true, the screen shows self
            // hearing. If both are false, it shows off.
            if (it.isSelfHearingEnable) {
                view?.selfHearing()
            } else if (it.isLevelDependEnable) {
                view?.levelDependent()
            } else {
                view?.none()
            }
        }
    }

    override fun subscribeToUpdates() {
        Device.userConfigDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromUpdates() {
        Device.userConfigDataHolder.unsubscribeFromLiveData(this)
    }

    override fun levelDependent() {
        // Sets the flags on the object returned by currentValue and queues that object. If
        // currentValue is null, nothing is queued and the screen does not change.
        Device.userConfigDataHolder.currentValue?.apply {
            isLevelDependEnable = true
        }?.apply {
            isSelfHearingEnable = false
        }?.let {
            Device.putOperationInQueue(SetUserConfigOperation(it))
        }
    }

    override fun selfHearing() {
        Device.userConfigDataHolder.currentValue?.apply {
            isLevelDependEnable = false
        }?.apply {
            isSelfHearingEnable = true
        }?.let {
            Device.putOperationInQueue(SetUserConfigOperation(it))
        }
    }

    /**
     * Clearing both flags is what onChanged reads as the off state.
     */
    override fun none() {
        Device.userConfigDataHolder.currentValue?.apply {
            isLevelDependEnable = false
        }?.apply {
            isSelfHearingEnable = false
        }?.let {
            Device.putOperationInQueue(SetUserConfigOperation(it))
        }
    }

    companion object {
        /**
         * Factory used by the activity's getPresenter.
         */
        fun createPresenter() = AmbientAudioPresenter()
    }
}
