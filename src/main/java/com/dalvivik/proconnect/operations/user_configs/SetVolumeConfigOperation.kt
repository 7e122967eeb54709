/*
 * Sends the given volume levels as a config-set request, then watches the volume config holder for
 * the config the headset reports back. The operation registers itself as the observer there.
 */
package com.dalvivik.proconnect.operations.user_configs

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.settings.configs.VolumesConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.messages.SetParamsConfigs
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

/**
 * Sends the volume levels. Succeeds when the headset reports a new volumes config with the same
 * fields.
 */
class SetVolumeConfigOperation(private val volumes: VolumesConfigParam) : Operation(null),
    Observer<VolumesConfigParam> {

    override fun getPacketToSend(): CAIPProtocol {
        return SetParamsConfigs(volumes)
    }

    override fun subscribeToLiveDataUpdates() {
        Device.volumeConfigDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.volumeConfigDataHolder.unsubscribeFromLiveData(this)
    }

    override fun onChanged(t: VolumesConfigParam?) {
        // The identity check keeps the object this operation sent from counting as the reply if it
        // reaches the holder. Only another instance whose fields match by deepEquals ends the
        // operation, and null values are skipped.
        if (t != null && t !== volumes && t.deepEquals(volumes)) {
            onOperationSuccess()
        }
    }
}
