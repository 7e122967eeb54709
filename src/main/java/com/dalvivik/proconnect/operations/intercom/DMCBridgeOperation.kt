/*
 * Sends a SetDMCBridge message carrying the requested bridge state and completes when
 * Device.dmcBridgeDataHolder reports a BridgeState with the same value. Unlike several other
 * operations, it passes its callback on to Operation.
 */
package com.dalvivik.proconnect.operations.intercom

import androidx.lifecycle.Observer
import com.weldetro.bluetooth.packet.messeges.dmc.BridgeSetState
import com.weldetro.bluetooth.packet.messeges.dmc.SetDMCBridge
import com.weldetro.bluetooth.packet.messeges.settings.structures.BridgeState
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.base.operations.OperationCallback
import com.dalvivik.proconnect.device.Device

class DMCBridgeOperation(val bridgeState: BridgeSetState, callback: OperationCallback) : Operation(callback),
    Observer<BridgeState> {

    override fun onChanged(t: BridgeState?) {
        // Null updates are ignored; the reported value is narrowed with toByte so both sides are
        // compared as bytes.
        if (t != null && bridgeState.value == t.value.toByte()) {
            onOperationSuccess()
        }
    }

    override fun subscribeToLiveDataUpdates() {
        Device.dmcBridgeDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.dmcBridgeDataHolder.unsubscribeFromLiveData(this)
    }

    override fun getPacketToSend(): SetDMCBridge {
        return SetDMCBridge(bridgeState)
    }
}
