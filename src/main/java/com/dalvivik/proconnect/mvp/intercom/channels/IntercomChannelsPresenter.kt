/*
 * Supplies a fixed channel list and keeps the shown active channel in line with the device's user
 * config. The active id is read from Device.userConfigDataHolder on request and on each change
 * while subscribed. A selection is sent as a DMCSetChannelOperation in the device queue rather
 * than written to the view.
 */
package com.dalvivik.proconnect.mvp.intercom.channels

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.operations.intercom.DMCSetChannelOperation

class IntercomChannelsPresenter : BasePresenter<IChannelsView>(), IChannelsPresenter, Observer<UserConfigParam> {
    companion object {
        fun createPresenter() : IntercomChannelsPresenter  {
            return IntercomChannelsPresenter()
        }
    }


    override fun getChannels() {

        // Ids run from 1 to 8 in order, which matches the adapter's rule that id n is stored at
        // index n-1.
        val channelsList = arrayListOf(
            ChannelModel(1),
            ChannelModel(2),
            ChannelModel(3),
            ChannelModel(4),
            ChannelModel(5),
            ChannelModel(6),
            ChannelModel(7),
            ChannelModel(8)
        )

        view?.setChannels(channelsList)

    }

    override fun getActiveChannelId() {
        // A missing config or channel gives 0, which the adapter treats as no active channel.
        val dmcGroupChannel =  Device.userConfigDataHolder.getCurrentValue()?.dmcGroupChannel?:0
        view?.setActiveChannel(dmcGroupChannel)
    }

    override fun setActiveChannel(id: Int) {
        // When there is no current config, nothing is queued.
        Device.userConfigDataHolder.getCurrentValue()?.let { DMCSetChannelOperation(it,id) }?.let { Device.putOperationInQueue(it) }
    }

    override fun onChanged(t: UserConfigParam?) {
        t?.let { view?.setActiveChannel(it.dmcGroupChannel?:0) }
    }

    override fun subscribeToUpdates() {
        Device.userConfigDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromUpdates() {
        Device.userConfigDataHolder.unsubscribeFromLiveData(this)
    }
}
