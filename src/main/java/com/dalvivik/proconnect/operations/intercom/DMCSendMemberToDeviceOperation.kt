/*
 * Sends one intercom group member, made from an IntercomGroupMember's address, id, capabilities
 * and name, to the device. It completes on the first Byte posted to Device.groupMemberDataHolder,
 * the same holder the group-header operation watches.
 */
package com.dalvivik.proconnect.operations.intercom

import androidx.lifecycle.Observer
import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.dmc.SendGroupMember
import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupMember

class DMCSendMemberToDeviceOperation(val member: IntercomGroupMember) : Operation(null), Observer<Byte> {

    override fun onChanged(t: Byte?) {
        // Neither the value nor a null update is checked; any change counts as success.
        onOperationSuccess()
    }

    override fun subscribeToLiveDataUpdates() {
        Device.groupMemberDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.groupMemberDataHolder.unsubscribeFromLiveData(this)
    }

    override fun getPacketToSend(): CAIPProtocol {
        val groupMember = GroupMember(
            member.bluetoothAddress, member.memberId,
            member.capabilities, member.name
        )
        return SendGroupMember(groupMember)
    }
}
