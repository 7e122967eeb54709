/*
 * Starts or stops unicast for one member depending on the state seen when the operation was
 * created, and completes on the first unicast update. The packet choice and the completion check
 * are independent: getPacketToSend picks START or STOP, while onChanged accepts any update without
 * reading it.
 */
package com.dalvivik.proconnect.operations.intercom

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.dmc.SetToggleGroupUnicast
import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.weldetro.bluetooth.packet.messeges.services.UpdateUnicastService
import com.weldetro.bluetooth.packet.messeges.settings.structures.UnicastParameter
import com.weldetro.bluetooth.packet.messeges.settings.structures.UnicastState
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

internal class UnicastToggleOperation(
    private val unicastState: UnicastState?,
    private val groupMember: GroupMember?
) :
    Operation(null), Observer<UpdateUnicastService> {
    override fun subscribeToLiveDataUpdates() {
        Device.groupUnicastDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.groupUnicastDataHolder.unsubscribeFromLiveData(this)
    }

    override fun onChanged(t: UpdateUnicastService?) {
        // Success is reported even if the update shows the member in the same state as before.
        onOperationSuccess()
    }

    override fun getPacketToSend(): CAIPProtocol {
        // Only ACTIVE maps to STOP. A null state and every other value fall through to START, so
        // an inactive member gets a START request.
        if (unicastState != null) {
            when (unicastState) {
                UnicastState.ACTIVE -> return SetToggleGroupUnicast(
                    UnicastParameter.STOP,
                    groupMember
                )
                else -> {}
            }
        }

        return SetToggleGroupUnicast(UnicastParameter.START, groupMember)
    }
}
