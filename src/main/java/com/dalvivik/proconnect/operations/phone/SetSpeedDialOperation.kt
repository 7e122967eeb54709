/*
 * Stores a speed-dial number on the device and completes when the speed-dial holder reports the
 * same string back.
 */
package com.dalvivik.proconnect.operations.phone

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.messeges.settings.messages.SetSpeedDial
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.base.operations.OperationCallback
import com.dalvivik.proconnect.device.Device

internal class SetSpeedDialOperation(
    private val phoneNumber: String,
    callback: OperationCallback
) : Operation(callback), Observer<String>  {
    override fun getPacketToSend(): SetSpeedDial =
        SetSpeedDial(phoneNumber)

    override fun onChanged(t: String?) {
       // A null report cannot equal the non-null phoneNumber, so it is ignored like any other
       // differing value, and the operation keeps waiting.
       if(t == phoneNumber) onOperationSuccess()
    }

    override fun subscribeToLiveDataUpdates() {
        Device.speedDialDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.speedDialDataHolder.unsubscribeFromLiveData(this)
    }

}
