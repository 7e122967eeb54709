/*
 * Changes the DMC group channel by writing channelId into the given UserConfigParam and sending
 * the whole config through SetParamsConfigs. It completes when Device.userConfigDataHolder reports
 * a config with that channel.
 */
package com.dalvivik.proconnect.operations.intercom

import androidx.lifecycle.Observer
import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.messages.SetParamsConfigs
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

class DMCSetChannelOperation(
    val userConfigSettings: UserConfigParam,
    val channelId: Int
) : Operation(null),
    Observer<UserConfigParam> {

    override fun getPacketToSend(): CAIPProtocol {
        val preferences = formPacketToSend()
        return SetParamsConfigs(preferences)
    }

    override fun subscribeToLiveDataUpdates() {
        Device.userConfigDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.userConfigDataHolder.unsubscribeFromLiveData(this)
    }

    override fun onChanged(t: UserConfigParam?) {
        // A null dmcGroupChannel is read as 0, so with channelId 0 the first update that has no
        // channel set already succeeds.
        t?.let { if ((it.dmcGroupChannel ?: 0) == channelId) onOperationSuccess() }
    }

    /**
     * Mutates the caller's UserConfigParam in place rather than building a copy, so the caller's
     * object holds the new channel once the packet is built; all other fields are sent as they
     * are.
     */
    private fun formPacketToSend(): UserConfigParam {
        userConfigSettings.apply {
            dmcGroupChannel = channelId
        }
        return userConfigSettings
    }
}
