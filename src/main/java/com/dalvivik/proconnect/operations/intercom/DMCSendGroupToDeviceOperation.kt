/*
 * Sends one intercom group's header to the device, built from the fields of an IntercomGroupModel,
 * and completes on the first Byte posted to Device.groupMemberDataHolder. The member-sending
 * operation watches the same holder, so any update there finishes this operation too.
 */
package com.dalvivik.proconnect.operations.intercom

import androidx.lifecycle.Observer
import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.dmc.SendGroupHeader
import com.weldetro.bluetooth.packet.messeges.services.GroupHeader
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupModel

class DMCSendGroupToDeviceOperation(val group: IntercomGroupModel) : Operation(null), Observer<Byte> {

    override fun onChanged(t: Byte?) {
        // The posted value is not checked, and even a null update counts as success.
        onOperationSuccess()
    }

    override fun subscribeToLiveDataUpdates() {
        Device.groupMemberDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.groupMemberDataHolder.unsubscribeFromLiveData(this)
    }

    override fun getPacketToSend(): CAIPProtocol {
        // membersBt and multicast are copied into new ArrayLists, so GroupHeader holds its own
        // lists rather than the model's collections.
        return SendGroupHeader(
            GroupHeader(
                group.memberId, group.numberOfUnits,
                group.maxNumberOfUnits, group.groupIdBytes,
                ArrayList<Byte>(group.membersBt),
                ArrayList<Byte>(group.multicast)
            )
        )
    }
}
