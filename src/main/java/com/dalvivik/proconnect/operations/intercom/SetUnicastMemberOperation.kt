/*
 * Asks the device to set one group member as a unicast target, then watches the group unicast
 * holder until that member's id appears in a reported list. Only the unicast update decides
 * success, so the packet alone completes nothing.
 */
package com.dalvivik.proconnect.operations.intercom

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.messeges.dmc.SetToggleGroupUnicast
import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.weldetro.bluetooth.packet.messeges.services.UpdateUnicastService
import com.weldetro.bluetooth.packet.messeges.settings.structures.UnicastParameter
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.base.operations.OperationCallback
import com.dalvivik.proconnect.device.Device

internal class SetUnicastMemberOperation(
    private val groupMember: GroupMember?,
    callback: OperationCallback
) :
    Operation(callback), Observer<UpdateUnicastService> {
    override fun onChanged(t: UpdateUnicastService?) {
        // Done once the member shows up in either the configured or the active list
        t?.also { unicastUpdate ->
            if (unicastUpdate.configuredList.contains(groupMember?.memberId) ||
                unicastUpdate.activeList.contains(groupMember?.memberId)
            ) onOperationSuccess()
        }
    }

    override fun subscribeToLiveDataUpdates() {
        Device.groupUnicastDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.groupUnicastDataHolder.unsubscribeFromLiveData(this)
    }

    override fun getPacketToSend(): SetToggleGroupUnicast =
        SetToggleGroupUnicast(UnicastParameter.SET, groupMember)

}
