/*
 * Sends the DMC group delete request and watches the current group info holder, not the general
 * state holder. Unlike the other operations shown, it passes its caller's callback on to
 * Operation.
 */
package com.dalvivik.proconnect.operations.intercom

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.dmc.DMCDeleteGroup
import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.base.operations.OperationCallback
import com.dalvivik.proconnect.device.Device

/**
 * Makes the headset leave its active group. Succeeds when the headset reports no active group.
 */
class DMCDeleteGroupOperation(callback: OperationCallback?) : Operation(callback),
    Observer<CurrentDMCGroupInfo> {

    override fun getPacketToSend(): CAIPProtocol {
        return DMCDeleteGroup()
    }

    override fun subscribeToLiveDataUpdates() {
        Device.currentGroupInfoDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.currentGroupInfoDataHolder.unsubscribeFromLiveData(this)
    }

    override fun onChanged(t: CurrentDMCGroupInfo?) {
        // Comparing with true handles two cases the same way: a null update and a group that is
        // still reported active are both ignored. Only an explicit report of no active group ends
        // the operation.
        if (t?.isNoActiveGroupAvailable == true) {
            onOperationSuccess()
        }
    }
}
