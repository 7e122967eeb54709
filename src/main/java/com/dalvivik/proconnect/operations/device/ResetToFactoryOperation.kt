package com.dalvivik.proconnect.operations.device

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.listeners.ConnectionState
import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.device.ResetToFactory
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

/**
 * Resets the headset to its factory settings. Succeeds when the headset drops the connection to
 * restart.
 */
class ResetToFactoryOperation : Operation(null), Observer<ConnectionState> {

    override fun getPacketToSend(): CAIPProtocol {
        return ResetToFactory()
    }

    override fun subscribeToLiveDataUpdates() {
        Device.deviceConnectionStateDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.deviceConnectionStateDataHolder.unsubscribeFromLiveData(this)
    }

    override fun onChanged(t: ConnectionState?) {
        if (t == ConnectionState.DISCONNECTED || t == ConnectionState.TURN_OFF) {
            onOperationSuccess()
        }
    }
}
