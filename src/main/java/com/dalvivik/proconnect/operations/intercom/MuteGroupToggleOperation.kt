/*
 * Sends one mute command chosen from the group state captured at construction, then treats the
 * next update from the device's state holder as completion. Because the direction is fixed when
 * the operation is built, an out-of-date groupState sends the opposite of what the device
 * currently holds.
 */
package com.dalvivik.proconnect.operations.intercom

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.dmc.MuteState
import com.weldetro.bluetooth.packet.messeges.dmc.SetDMCMute
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.settings.structures.DMCGroupState
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

internal class MuteGroupToggleOperation(private val groupState: DMCGroupState?) :
    Operation(null), Observer<UpdateStateService> {

    override fun subscribeToLiveDataUpdates() {
        Device.stateDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.stateDataHolder.unsubscribeFromLiveData(this)
    }

    override fun onChanged(t: UpdateStateService?) {
        // Any update counts as success, including a null one, and the reported state is never
        // compared with the mute that was requested.
        onOperationSuccess()
    }

    override fun getPacketToSend(): CAIPProtocol {
        // Muted group gets unmuted; any other state gets muted
        when (groupState) {
            DMCGroupState.MUTE -> return SetDMCMute(MuteState.UN_MUTE)
            else -> {}
        }
        return SetDMCMute(MuteState.MUTE)
    }
}
