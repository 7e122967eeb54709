/*
 * Toggles group unicast on or off. getPacketToSend reads the current unicast state and chat member
 * from the device holders, picks START or STOP, and stores both in fields. onChanged checks
 * updates from Device.groupUnicastDataHolder against them, so the packet must be built before
 * updates are judged; until then the default START applies.
 */
package com.dalvivik.proconnect.operations.intercom

import androidx.lifecycle.Observer
import com.weldetro.bluetooth.packet.messeges.dmc.SetToggleGroupUnicast
import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.weldetro.bluetooth.packet.messeges.services.UpdateUnicastService
import com.weldetro.bluetooth.packet.messeges.settings.structures.UnicastParameter
import com.weldetro.bluetooth.packet.messeges.settings.structures.UnicastState
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.base.operations.OperationCallback
import com.dalvivik.proconnect.device.Device

class DMCUnicastOperation(callback: OperationCallback) : Operation(callback),
    Observer<UpdateUnicastService> {

    /**
     * Set by getPacketToSend; stays null when there is no current group info or no unicast chat
     * member.
     */
    var unicastMember: GroupMember? = null
    var unicastParameter = UnicastParameter.START

    override fun onChanged(t: UpdateUnicastService?) {
        when (unicastParameter) {
            // START succeeds only when unicast is ACTIVE and the active list holds this member's
            // id; with no member the looked-up id is null.
            UnicastParameter.START -> if (t?.state == UnicastState.ACTIVE && t.activeList.contains(unicastMember?.memberId)) {
                onOperationSuccess()
            }
            UnicastParameter.STOP -> if (t?.state == UnicastState.IDLE) {
                onOperationSuccess()
            }
            else -> {}
        }
    }

    override fun subscribeToLiveDataUpdates() {
        Device.groupUnicastDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.groupUnicastDataHolder.unsubscribeFromLiveData(this)
    }

    override fun getPacketToSend(): SetToggleGroupUnicast {
        this.unicastMember = Device.currentGroupInfoDataHolder.currentValue?.unicastChatMember
        // Any state other than ACTIVE, including a missing holder value, yields START. For
        // example, IDLE gives START and ACTIVE gives STOP.
        unicastParameter = if (Device.groupUnicastDataHolder.currentValue?.state != UnicastState.ACTIVE) UnicastParameter.START else UnicastParameter.STOP
        return SetToggleGroupUnicast(this.unicastParameter, this.unicastMember)
    }
}
