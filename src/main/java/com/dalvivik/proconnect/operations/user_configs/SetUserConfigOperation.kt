package com.dalvivik.proconnect.operations.user_configs

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.messages.SetParamsConfigs
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

/**
 * Sends the whole user config. Callers change the holder's own object, so success needs a newly
 * reported config (another instance) with the same fields.
 */
class SetUserConfigOperation(private val userConfig: UserConfigParam) : Operation(null),
    Observer<UserConfigParam> {

    override fun getPacketToSend(): CAIPProtocol {
        return SetParamsConfigs(userConfig)
    }

    override fun subscribeToLiveDataUpdates() {
        Device.userConfigDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.userConfigDataHolder.unsubscribeFromLiveData(this)
    }

    override fun onChanged(t: UserConfigParam?) {
        if (t != null && t !== userConfig && t.deepEquals(userConfig)) {
            onOperationSuccess()
        }
    }
}
