/*
 * Connects the FM band screen to the shared device state. A selection reads the current user
 * config, sets its fmRegion and queues a SetUserConfigOperation. Config changes reach the view
 * through a LiveData observer. The subscribe and unsubscribe calls pass the same observer
 * instance.
 */
package com.dalvivik.proconnect.mvp.settings.localization.fm_band

import androidx.lifecycle.Observer
import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam.FMRegion
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.operations.user_configs.SetUserConfigOperation

class SettingsFMBandPresenter : BasePresenter<ISettingsFMBandView>() {

    companion object {
        fun createPresenter() = SettingsFMBandPresenter()
    }

    fun setFmBandToDevice(fmBand: FMRegion) {
        val configs = getUserConfigs()
        // If no user config is known yet, the tap sends nothing to the device.
        configs?.let { params ->
            params.fmRegion = fmBand
            Device.putOperationInQueue(SetUserConfigOperation(params))
        }
    }

    private fun getUserConfigs(): UserConfigParam? {
        return Device.userConfigDataHolder.getCurrentValue()
    }

    override fun subscribeToUpdates() {
        Device.userConfigDataHolder.subscribeToLiveData(userConfigObserver)
    }

    override fun unsubscribeFromUpdates() {
        Device.userConfigDataHolder.unsubscribeFromLiveData(userConfigObserver)
    }

    /**
     * One instance is kept in a field so that the unsubscribe call removes the same observer that
     * was subscribed.
     */
    private val userConfigObserver = object : Observer<UserConfigParam?> {
        override fun onChanged(value: UserConfigParam?) {
            val newFmBand = value?.fmRegion
            // A null config or region is ignored, and so is an update while no view is attached.
            if (newFmBand != null) view?.onSelectedFMBandChange(fmBand = newFmBand)
        }
    }
}
