/*
 * Writes an emergency dial number to the device and completes once the emergency-number holder
 * reports the number that was sent.
 */
package com.dalvivik.proconnect.operations.phone

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.settings.messages.SetEmergancyDial
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.base.operations.OperationCallback
import com.dalvivik.proconnect.device.Device

internal class SetEmergencyNumberOperation(
    val number:String,
    callback: OperationCallback
) : Operation(callback), Observer<String> {

    override fun getPacketToSend(): CAIPProtocol = SetEmergancyDial(number)

    override fun subscribeToLiveDataUpdates() {
        Device.emergencyNumberDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.emergencyNumberDataHolder.unsubscribeFromLiveData(this)
    }

    override fun onChanged(t: String?) {
        // Null reports and any other number are ignored. The match is exact string equality, so a
        // number echoed back with different spacing or a prefix never completes the operation.
        t?.let { reportedNumber ->
            if (reportedNumber == number) onOperationSuccess()
        }
    }
}
