/*
 * Connects the settings view to device state. Two observers are registered in subscribeToUpdates
 * and removed in unsubscribeFromUpdates, and they push RDS, voice control and device name changes
 * to the view. The toggle methods flip one flag on the current user config and queue a
 * SetUserConfigOperation carrying it. The start-up check tells the view when the device is not
 * connected.
 */
package com.dalvivik.proconnect.mvp.settings

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.listeners.ConnectionState
import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.operations.user_configs.SetUserConfigOperation

class SettingsMainPresenter : BasePresenter<ISettingsMainView>() {

    private val userConfigObserver = object: Observer<UserConfigParam?>{
        // A null config skips both callbacks, and each flag is forwarded only when it is non-null,
        // so one change can update one switch, both or neither.
        override fun onChanged(userConfigs: UserConfigParam?) {
            userConfigs?.isFMRDSEnabled?.let{
                view?.onRDSEnableChange(it)
            }
            userConfigs?.isASREnable?.let{
                view?.onVoiceControlEnableChange(it)
            }
        }
    }

    private val deviceNameObserver = object: Observer<String?>{
        override fun onChanged(deviceName: String?) {
            deviceName?.let { view?.onDeviceNameChange(it) }
        }
    }

    private fun getUserConfigs(): UserConfigParam? {
        return Device.userConfigDataHolder.currentValue

    }

    private fun getConnectionValue(): ConnectionState? {
        return Device.deviceConnectionStateDataHolder.currentValue
    }

    override fun subscribeToUpdates() {
        Device.userConfigDataHolder.subscribeToLiveData(userConfigObserver)
        Device.friendlyNameDataHolder.subscribeToLiveData(deviceNameObserver)
    }

    override fun unsubscribeFromUpdates() {
        Device.userConfigDataHolder.unsubscribeFromLiveData(userConfigObserver)
        Device.friendlyNameDataHolder.unsubscribeFromLiveData(deviceNameObserver)
    }

    fun isFmAvailable() = Device.isFmAvailable()

    /**
     * Does nothing when no config is held; otherwise the whole config, with only the RDS flag
     * inverted, is queued for the device, and toggleASR works the same way for the ASR flag.
     */
    fun toggleRDS() {
        val rdsConfig = getUserConfigs()
        rdsConfig?.let {
            it.isFMRDSEnabled = !it.isFMRDSEnabled
            Device.putOperationInQueue(SetUserConfigOperation(it))
        }
    }

    fun toggleASR() {
        val asrConfig = getUserConfigs()
        asrConfig?.let {
            it.isASREnable = !it.isASREnable
            Device.putOperationInQueue(SetUserConfigOperation(it))
        }
    }

    fun requestConnectionStateOnStart(){
        // A null state is also not CONNECTED, so an unknown state is shown to the view as turned
        // off.
        if (getConnectionValue() != ConnectionState.CONNECTED){
            view?.onDeviceWasTurnedOffState()
        }
    }

    companion object {
        fun createPresenter() = SettingsMainPresenter()
    }

}
