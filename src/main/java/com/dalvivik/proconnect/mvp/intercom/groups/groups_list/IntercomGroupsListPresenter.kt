/*
 * Presenter that keeps a groups-list view in step with the device's group list and current group,
 * and queues pairing operations. It registers itself for group-list updates and a separate
 * observer for current-group info. Each non-null list goes to the view, followed by the active
 * group id from the holder's latest value. subscribeToUpdates and unsubscribeFromUpdates register
 * and remove the same two observers, so they should be called in pairs.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.groups_list

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.weldetro.bluetooth.packet.messeges.services.GroupRole
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.operations.intercom.DMCDeleteGroupOperation
import com.dalvivik.proconnect.operations.intercom.pairing.DMCPairOperation
import com.dalvivik.proconnect.operations.intercom.pairing.DMCPairType

class IntercomGroupsListPresenter : BasePresenter<IGroupListView>(), Observer<List<IntercomGroupModel>> {

    companion object {
        fun createPresenter() = IntercomGroupsListPresenter()
    }

    /**
     * A null list is ignored. After each list the active group is sent again, so the view gets
     * both from one update.
     */
    override fun onChanged(groupsList: List<IntercomGroupModel>?) {
        groupsList?.let {
            view?.setIntercomGroupsList(it)
            updateCurrentGroupState(Device.currentGroupInfoDataHolder.currentValue)
        }
    }

    private val currentGroupObserver = Observer<CurrentDMCGroupInfo> { updateCurrentGroupState(it) }

    override fun subscribeToUpdates() {
        Device.currentGroupInfoDataHolder.subscribeToLiveData(currentGroupObserver)
        Device.subscribeToGroupListUpdates(this)
    }

    override fun unsubscribeFromUpdates() {
        Device.currentGroupInfoDataHolder.unsubscribeFromLiveData(currentGroupObserver)
        Device.unsubscribeFromGroupListUpdates(this)
    }

    fun pairMaster() {
        // A delete is queued only when a group is active and this device's role is CREATOR. It
        // goes into the queue ahead of the pair operation.
        Device.currentGroupInfoDataHolder.currentValue?.let { currentInfo ->
            if (isThereActiveGroup() && currentInfo.groupRole == GroupRole.CREATOR) {
                Device.putOperationInQueue(DMCDeleteGroupOperation(null))
            }
        }

        // The group id is read from the holder at this point. It is not refreshed by the delete
        // queued above.
        Device.putOperationInQueue(DMCPairOperation(DMCPairType.MASTER, getCurrentGroupId()))
    }

    fun pairMember() {
        Device.putOperationInQueue(DMCPairOperation(DMCPairType.MEMBER, getCurrentGroupId()))
    }

    fun requestGroupListUpdate() {
        Device.getListOfGroups()?.let { view?.setIntercomGroupsList(it) }
    }

    fun requestCurrentGroupUpdate() {
        updateCurrentGroupState(Device.currentGroupInfoDataHolder.currentValue)
    }

    /**
     * A null info leaves the view untouched. Info without a header marks "0" as active.
     */
    private fun updateCurrentGroupState(currentGroupInfo: CurrentDMCGroupInfo?) {
        currentGroupInfo?.run {
            groupHeader?.let {
                view?.setActiveGroup(it.getGroupId())
            } ?: run {
                view?.setActiveGroup("0")
            }
        }
    }

    /**
     * Returns an empty string when either the info or its header is null.
     */
    private fun getCurrentGroupId() = Device.currentGroupInfoDataHolder.currentValue?.run {
        groupHeader?.let {
            it.getGroupId()
        } ?: run {
            ""
        }
    } ?: ""

    /**
     * Comparing with true makes a null current value count as no active group.
     */
    private fun isThereActiveGroup() = Device.currentGroupInfoDataHolder.currentValue?.run {
        !isNoActiveGroupAvailable
    } == true
}
