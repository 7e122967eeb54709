/*
 * Drives the intercom groups screen from device live data: it watches the active group header,
 * group events, incoming member ids and the saved group list, and turns them into view callbacks.
 * subscribeToUpdates attaches four observers and unsubscribeFromUpdates detaches the same four.
 * Changes for the device are queued as operations. setDMCGroupToDevice stores the group in
 * groupToSet so that later member ids can be matched to members and sent too. Deleting groups
 * removes them from the database and, when one is the active group, also queues a device-side
 * delete whose callback ends the view's delete state.
 */
package com.dalvivik.proconnect.mvp.intercom.groups

import android.content.Context

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.weldetro.bluetooth.packet.messeges.services.GroupHeader
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupEventService
import com.weldetro.bluetooth.packet.messeges.settings.structures.ActiveGroupEvent
import com.weldetro.bluetooth.packet.messeges.settings.structures.ActiveGroupRole
import com.dalvivik.proconnect.base.operations.OperationCallback
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.mvp.intercom.IntercomSelectedGroupsService
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupModel
import com.dalvivik.proconnect.operations.intercom.DMCDeleteGroupOperation
import com.dalvivik.proconnect.operations.intercom.DMCSendGroupToDeviceOperation
import com.dalvivik.proconnect.operations.intercom.DMCSendMemberToDeviceOperation
import com.dalvivik.proconnect.operations.intercom.pairing.DMCPairOperation
import com.dalvivik.proconnect.operations.intercom.pairing.DMCPairType
import com.dalvivik.proconnect.operations.intercom.pairing.DMCStopPairing
import com.dalvivik.proconnect.services.database.DatabaseManager
import com.dalvivik.proconnect.utils.DMCGroupNameUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.jetbrains.anko.doAsync

class IntercomGroupsPresenter : BasePresenter<IGroupsView>(), Observer<List<IntercomGroupModel>> {

    companion object {
        fun createPresenter(): IntercomGroupsPresenter {
            return IntercomGroupsPresenter()
        }
    }

    /**
     * Holds the group id from the previous header update, so updateViewWithGroupState reports
     * onActiveGroup only when the active group changes.
     */
    private var lastActiveGroupId: String? = null

    private val headerObserver = object : Observer<GroupHeader> {
        // The header value only acts as a trigger; the state is read from
        // currentGroupInfoDataHolder. The view is updated before lastActiveGroupId is stored, so
        // the comparison sees the previous id. Example: the first header for group "5" finds null,
        // calls onActiveGroup and stores "5"; a later header for "5" causes no call.
        override fun onChanged(t: GroupHeader?) = t?.let {
            Device.currentGroupInfoDataHolder.currentValue?.let {
                updateViewWithGroupState(it)
                lastActiveGroupId = it.groupHeader?.getGroupId()
            }
        } ?: Unit
    }

    private val updateGroupServiceObsever = object : Observer<UpdateGroupEventService> {
        // PASS and IDLE end pairing, START picks the pairing mode from the role (any other role
        // ends it), and FULL queues a stop. Other events and a null event do nothing.
        override fun onChanged(t: UpdateGroupEventService?) =
                t?.groupEvent?.let {
                    when (it) {
                        ActiveGroupEvent.PASS -> view?.onEndPairing()
                        ActiveGroupEvent.IDLE -> view?.onEndPairing()
                        ActiveGroupEvent.NEW_MEMBER -> view?.onNewMemberAdded()
                        ActiveGroupEvent.START -> {
                            when (t.groupRole) {
                                ActiveGroupRole.MASTER -> view?.onStartMasterPairing()
                                ActiveGroupRole.MEMBER -> view?.onStartMemberPairing()
                                else -> view?.onEndPairing()
                            }
                        }
                        ActiveGroupEvent.FULL -> {
                            stopPairing()
                        }
                        else -> {
                        }
                    }
                } ?: Unit
    }

    /**
     * Stays null until setDMCGroupToDevice runs, and until then incoming member ids are ignored.
     */
    private var groupToSet: IntercomGroupModel? = null

    private val groupMemberObserver = object : Observer<Byte?> {
        // The byte is matched against memberId, and only the first matching member is queued. If
        // no group is set or no member matches, nothing is sent.
        override fun onChanged(t: Byte?) =
                t?.let sourceId@{ sourceId ->
                    groupToSet?.membersList?.let { membersList ->
                        membersList.find {
                            it?.memberId == sourceId
                        }?.let {
                            Device.putOperationInQueue(DMCSendMemberToDeviceOperation(it))
                        }
                    }
                } ?: Unit
    }

    override fun subscribeToUpdates() {
        Device.groupHeaderDataHolder.subscribeToLiveData(headerObserver)
        Device.groupEventDataHolder.subscribeToLiveData(updateGroupServiceObsever)
        Device.groupMemberDataHolder.subscribeToLiveData(groupMemberObserver)
        Device.subscribeToGroupListUpdates(this)
    }

    override fun unsubscribeFromUpdates() {
        Device.groupHeaderDataHolder.unsubscribeFromLiveData(headerObserver)
        Device.groupEventDataHolder.unsubscribeFromLiveData(updateGroupServiceObsever)
        Device.groupMemberDataHolder.unsubscribeFromLiveData(groupMemberObserver)
        Device.unsubscribeFromGroupListUpdates(this)
    }

    fun stopPairing() = Device.putOperationInQueue(DMCStopPairing())

    /**
     * Uses the active group id, or an empty string when no group is active.
     */
    fun pairMaster() = Device.putOperationInQueue(DMCPairOperation(DMCPairType.MASTER, getCurrentGroupId()))

    /**
     * A null list means nothing is saved. Otherwise the view is refreshed from the current group
     * info, and the list contents are not read here.
     */
    override fun onChanged(t: List<IntercomGroupModel>?) {
        if (t == null) {
            view?.onNoGroupsSaved()
        } else {
            getCurrentGroupState()
        }
    }

    fun getCurrentGroupState() = updateViewWithGroupState(Device.currentGroupInfoDataHolder.currentValue)

    fun removeMultipleDMCGroups(context: Context, list: List<IntercomGroupModel>) {
        // Falls back to "0" when there is no active group, so only a group whose id is "0" would
        // match then.
        val currentGroupId = Device.currentGroupInfoDataHolder.currentValue?.groupHeader?.getGroupId() ?: "0"

        list.forEach {
            if (it.groupId == currentGroupId) {
                // The device delete is queued once for each list entry that matches the active id,
                // before that entry's database delete.
                removeMultipleDMCGroups()
            }
            DatabaseManager.deleteGroup(it)
        }

        // When every group was selected, the saved last group id is reset to 0 and the flag is
        // cleared so the reset is not repeated.
        if (IntercomSelectedGroupsService.areAllGroupsSelected) {
            DMCGroupNameUtils.saveLastIntercomGroupId(context, 0)
            IntercomSelectedGroupsService.areAllGroupsSelected = false
        }
    }

    fun removeSingleDMCGroup(context: Context, groupModel: IntercomGroupModel) {
        val currentGroupId = Device.currentGroupInfoDataHolder.currentValue?.groupHeader?.getGroupId() ?: "0"

        // The device delete and the group name lookup are started before the database row is
        // removed below.
        if (groupModel.groupId == currentGroupId) {
            removeCurrentDMCGroup(currentGroupId)
        }

        if (IntercomSelectedGroupsService.areAllGroupsSelected) {
            DMCGroupNameUtils.saveLastIntercomGroupId(context, 0)
            IntercomSelectedGroupsService.areAllGroupsSelected = false
        }

        DatabaseManager.deleteGroup(groupModel)
    }

    fun setDMCGroupToDevice(groupModel: IntercomGroupModel) {
        // Set before queuing so that member ids sent back by the device can be resolved against
        // this group.
        groupToSet = groupModel
        Device.putOperationInQueue(DMCSendGroupToDeviceOperation(groupModel))
    }

    private fun removeCurrentDMCGroup(currentGroupId: String) {
        // The database lookup runs off the main thread and the view is called on Main. No call is
        // made if the group has no stored name.
        doAsync {
            val groupName = DatabaseManager.getGroup(currentGroupId)?.groupName
            GlobalScope.launch(Dispatchers.Main) {
                groupName?.let {
                    view?.onCurrentGroupDelete(it)
                }
            }
        }
        // The callback captures the view as it is when the operation is queued.
        Device.putOperationInQueue(DMCDeleteGroupOperation(RemoveCurrenteDMCGroupCallback(view)))
    }

    private fun removeMultipleDMCGroups() {
        view?.onMultipleGroupDelete()
        Device.putOperationInQueue(DMCDeleteGroupOperation(RemoveCurrenteDMCGroupCallback(view)))
    }

    private fun updateViewWithGroupState(currentDMCGroupInfo: CurrentDMCGroupInfo?) {
        val listOfGroups = Device.getListOfGroups()
        // With no info, or with no active group: an empty or null group list gives
        // onNoGroupsSaved, and a non-empty list gives onNoActiveGroup.
        if (currentDMCGroupInfo == null || currentDMCGroupInfo.isNoActiveGroupAvailable) {
            if (listOfGroups.isNullOrEmpty()) view?.onNoGroupsSaved()
            else view?.onNoActiveGroup()
        } else if (lastActiveGroupId != currentDMCGroupInfo.groupHeader?.getGroupId()) {
            view?.onActiveGroup()
        }
    }

    private fun getCurrentGroupId(): String =
            Device.currentGroupInfoDataHolder.currentValue?.groupHeader?.getGroupId() ?: ""

    /**
     * Both outcomes call onEndCurrentGroupDelete, so the view leaves its delete state whether the
     * device delete succeeds or fails.
     */
    private class RemoveCurrenteDMCGroupCallback(val view: IGroupsView?) : OperationCallback {

        override fun onSuccess() {
            view?.onEndCurrentGroupDelete()
        }

        override fun onError() {
            view?.onEndCurrentGroupDelete()
        }
    }
}
