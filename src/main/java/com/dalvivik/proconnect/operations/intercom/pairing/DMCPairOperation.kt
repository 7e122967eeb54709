/*
 * Puts the device into group pairing as master or as member, then waits for a group-event update
 * announcing that a group started in that same role. The observer is a separate object kept in a
 * field rather than this class itself.
 */
package com.dalvivik.proconnect.operations.intercom.pairing

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.dmc.DMCStartMaster
import com.weldetro.bluetooth.packet.messeges.dmc.DMCStartMember
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupEventService
import com.weldetro.bluetooth.packet.messeges.settings.structures.ActiveGroupEvent
import com.weldetro.bluetooth.packet.messeges.settings.structures.ActiveGroupRole
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

internal class DMCPairOperation(private val pairType: DMCPairType, private val currentGroupId: String) :
    Operation(null) {

    /**
     * Kept in a field so that subscribe and unsubscribe hand over the same instance; creating a
     * new observer for each call would leave the first one registered.
     */
    private val groupEventObserver = object : Observer<UpdateGroupEventService> {
        override fun onChanged(service: UpdateGroupEventService?) {
            service?.let { notNullService ->
                if (notNullService.groupEvent == ActiveGroupEvent.START) {
                    when (pairType) {
                        DMCPairType.MEMBER -> if (notNullService.groupRole == ActiveGroupRole.MEMBER) onOperationSuccess()
                        DMCPairType.MASTER -> if (notNullService.groupRole == ActiveGroupRole.MASTER) onOperationSuccess()
                    }
                }
            }
        }
    }

    override fun getPacketToSend(): CAIPProtocol {
        return when (pairType) {
            // Every type other than MASTER sends the member request.
            DMCPairType.MASTER -> DMCStartMaster()
            else -> DMCStartMember()
        }
    }


    override fun subscribeToLiveDataUpdates() {
        Device.groupEventDataHolder.subscribeToLiveData(groupEventObserver)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.groupEventDataHolder.unsubscribeFromLiveData(groupEventObserver)
    }
}
