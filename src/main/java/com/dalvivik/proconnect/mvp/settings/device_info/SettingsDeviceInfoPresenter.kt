/*
 * Connects the device settings view to the Device object: it reads the friendly name from
 * Device.friendlyNameDataHolder and queues save and factory-reset operations on Device. The name
 * observer forwards a value to the view and then unsubscribes itself, so each subscription
 * delivers at most one name.
 */
package com.dalvivik.proconnect.mvp.settings.device_info

import androidx.lifecycle.Observer
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.operations.device.ResetToFactoryOperation
import com.dalvivik.proconnect.operations.device.SaveFriendlyNameOperation

class SettingsDeviceInfoPresenter : BasePresenter<ISettingsDeviceInfoView>() {
    /**
     * Unsubscribes after the first delivery, so later name changes do not overwrite what the user
     * is typing.
     */
    private val deviceNameObserver = Observer<String> { name ->
        name?.let { view?.onDeviceNameChange(it) }
        unsubscribeFromUpdates()
    }

    private val deviceNameValue: String?
        get() = Device.friendlyNameDataHolder.getCurrentValue()

    companion object {
        fun createPresenter(): SettingsDeviceInfoPresenter {
            return SettingsDeviceInfoPresenter()
        }
    }

    override fun subscribeToUpdates() {
        Device.friendlyNameDataHolder.subscribeToLiveData(deviceNameObserver)
    }

    override fun unsubscribeFromUpdates() {
        Device.friendlyNameDataHolder.unsubscribeFromLiveData(deviceNameObserver)
    }

    fun getDeviceName(): String {
        // Returns an empty string when the holder has no value yet, so the view's comparison
        // always has a string to work with.
        return deviceNameValue ?: ""
    }

    fun saveFriendlyName(name: String) {
        Device.putOperationInQueue(SaveFriendlyNameOperation(name))
    }

    fun resetToFactoryDevice() {
        Device.putOperationInQueue(ResetToFactoryOperation())
    }
}
