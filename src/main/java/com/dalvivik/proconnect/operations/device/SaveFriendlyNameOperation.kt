/*
 * Sends a SetFriendlyName packet carrying the given name and watches the device's friendly-name
 * holder, reporting success once that holder publishes a value equal to the name.
 */
package com.dalvivik.proconnect.operations.device

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.settings.messages.SetFriendlyName
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

class SaveFriendlyNameOperation(private val name: String) : Operation(null), Observer<String> {

    override fun getPacketToSend(): CAIPProtocol {
        return SetFriendlyName(name)
    }

    override fun subscribeToLiveDataUpdates() {
        Device.friendlyNameDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.friendlyNameDataHolder.unsubscribeFromLiveData(this)
    }

    override fun onChanged(t: String?) {
        // Any other value, null included, is ignored, so the operation keeps waiting until the
        // published name matches exactly.
        if (name == t) {
            onOperationSuccess()
        }
    }
}
