/*
 * Feeds a home view with device name, battery and hardware configuration updates by observing
 * three data holders on Device. The presenter itself observes the friendly name. Battery and
 * hardware config each use an observer held in a field, so subscribeToUpdates and
 * unsubscribeFromUpdates pass the same instances and removal works. Every update reaches the view
 * through a safe call and is dropped while no view is attached.
 */
package com.dalvivik.proconnect.mvp.home

import android.app.Activity

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.messeges.services.UpdateBatteryService
import com.weldetro.bluetooth.packet.messeges.settings.configs.HardwareConfigParam
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.services.MusicService
import com.dalvivik.proconnect.utils.DeviceFamily

class HomePresenter : BasePresenter<IHomeView>(), Observer<String> {
    override fun onChanged(friendlyName:String?) {

        if (friendlyName != null) {
            view?.onDeviceNameChange(friendlyName)
            }
    }

    private val hardwareConfigObserver = object : Observer<HardwareConfigParam> {
        override fun onChanged(hardwareConfigData:HardwareConfigParam?) {
          hardwareConfigData?.let {hardwareConfig ->
              if (!hardwareConfig.isFMEnabled) {
                  view?.onUpdateFMDeviceType(DeviceFamily.PRO1_MUSIC_ONLY)
              }
              else {
                  view?.onUpdateFMDeviceType(DeviceFamily.PRO1)
              }
              }
          }
       }

    private val batteryObserver = object : Observer<UpdateBatteryService> {
        override fun onChanged(batteryData:UpdateBatteryService?) {
            batteryData?.let {
                // The Li-ion flag comes from the latest hardware config. A battery update that
                // arrives before any config has been received is therefore not passed to the view.
                Device.hardwareConfigDataHolder.currentValue?.let {
                  view?.onUpdateBatteryState(batteryData.isCharging,
                                             batteryData.batteryCharge,
                                             it.isLiIonBattery)
                  }
              }
            }
        }

    override fun subscribeToUpdates() {
        Device.friendlyNameDataHolder.subscribeToLiveData(this)
        Device.batteryDataHolder.subscribeToLiveData(batteryObserver)
        Device.hardwareConfigDataHolder.subscribeToLiveData(hardwareConfigObserver)
        }

    override fun unsubscribeFromUpdates() {
        Device.friendlyNameDataHolder.unsubscribeFromLiveData(this)
        Device.batteryDataHolder.unsubscribeFromLiveData(batteryObserver)
        Device.hardwareConfigDataHolder.unsubscribeFromLiveData(hardwareConfigObserver)
        }

    fun bindMusicServiceToActivity(activity:Activity) {
        // The created MusicService is not stored, so any effect comes from its constructor.
        MusicService(activity, null)
        }
    }
