/*
 * Drives the active intercom group screen from four live data holders on Device, and turns user
 * actions into operations queued on Device. subscribeToUpdates registers observers for device
 * state, unicast state, group topology and current group info, and unsubscribeFromUpdates removes
 * those same observer instances. Each observer combines its new item with the latest values of the
 * other holders, read through the small getters, to set the mute and private chat buttons. Group
 * names are read from or written to DatabaseManager on a background thread, kept in
 * currentGroupName, and then pushed to the view on the main dispatcher.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.active_group

import androidx.lifecycle.Observer
import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupTopologyService
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.services.UpdateUnicastService
import com.weldetro.bluetooth.packet.messeges.settings.structures.DMCGroupState
import com.weldetro.bluetooth.packet.messeges.settings.structures.UnicastState
import com.dalvivik.proconnect.base.operations.OperationCallback
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.mvp.quick_access.intercom.MuteState
import com.dalvivik.proconnect.mvp.quick_access.intercom.UnicastButtonState
import com.dalvivik.proconnect.operations.intercom.DMCUnicastOperation
import com.dalvivik.proconnect.operations.intercom.MuteGroupToggleOperation
import com.dalvivik.proconnect.operations.intercom.SetUnicastMemberOperation
import com.dalvivik.proconnect.services.database.DatabaseManager
import com.dalvivik.proconnect.utils.DeviceGroupUtils
import com.dalvivik.proconnect.utils.DeviceTopologyUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.doAsync

class IntercomActiveGroupPresenter : BasePresenter<IActiveGroupView>() {

    /**
     * Written only by the two background database tasks, so it can change off the main thread; it
     * becomes null when the group is not found in the database.
     */
    var currentGroupName: String? = null
    /**
     * Makes the automatic choice of a default unicast member happen at most once per presenter
     * instance, because nothing resets it.
     */
    private var isPrivateChatSettedForAFirstTime: Boolean = false

    private val stateObserver: Observer<UpdateStateService> =
        object : Observer<UpdateStateService> {
            override fun onChanged(item: UpdateStateService?) {
                // A null item gives a null group state, which the mute button shows as NOT_ACTIVE.
                updateMuteButtonState(item?.dmcGroupState)
            }
        }

    private val currentDMCGroupInfoObserver: Observer<CurrentDMCGroupInfo> =
        object : Observer<CurrentDMCGroupInfo> {
            override fun onChanged(item: CurrentDMCGroupInfo?) {
                item?.let {
                    view?.addGroupMembersListToRecyclerView(item)
                    // Runs on every group info update, but it only changes anything while the
                    // group has no unicast member and the one-time flag is still false.
                    setUnicastMemberOnStart()
                    sendGroupNameFromDBtoUI(item)
                    item.unicastChatMember?.let {
                        view?.onUnicastSetted(item.unicastChatMember)
                        // The button state is only recalculated when a unicast member exists;
                        // otherwise this observer leaves the button as it is.
                        setupUnicastButtonState(getUnicastStateValue()?.state, item, getCurrentTopologyValue())
                    }
                }
            }
        }

    private val groupTopologyObserver: Observer<UpdateGroupTopologyService> =
        object : Observer<UpdateGroupTopologyService> {

            override fun onChanged(item: UpdateGroupTopologyService?) {
                val currentGroup = getCurrentGroupValue()

                if(DeviceGroupUtils.isNoActiveGroupAvailable()) {
                    return
                }
                // A null member list or a single member disables private chat. For example, 1
                // member gives DISABLE, and 3 members with no unicast member give DEFAULT.
                if(item?.members?.size!=null && item.members.size > 1) {
                    if (currentGroup?.unicastChatMember != null) {
                        setupUnicastButtonState(getUnicastStateValue()?.state, currentGroup, item)
                    } else view?.updatePrivateChatButtonState(UnicastButtonState.DEFAULT)
                }
                else {
                    view?.updatePrivateChatButtonState(UnicastButtonState.DISABLE)
                }
            }
        }

    private val unicastStateObserver: Observer<UpdateUnicastService> =
        object : Observer<UpdateUnicastService> {
            override fun onChanged(item: UpdateUnicastService?) {
                setupUnicastButtonState(item?.state, getCurrentGroupValue(), getCurrentTopologyValue())
            }
        }


    /**
     * The range check comes first, so a member out of range disables the button whatever the
     * state. In range, ACTIVE maps to STARTED and IDLE maps to DEFAULT, while a null state or any
     * other state leaves the button unchanged.
     */
    private fun setupUnicastButtonState(state: UnicastState?, currentGroup: CurrentDMCGroupInfo?, currentTopologyValue: UpdateGroupTopologyService?) {

        if(!DeviceTopologyUtils.checkIfUnicastMemberIsOnRange(currentTopologyValue, currentGroup)) {
            view?.updatePrivateChatButtonState(UnicastButtonState.DISABLE)
        } else {
            state?.let { state ->
                when (state) {
                    UnicastState.ACTIVE -> {
                        view?.updatePrivateChatButtonState(
                            UnicastButtonState.STARTED
                        )
                    }
                    UnicastState.IDLE -> {
                        view?.updatePrivateChatButtonState(
                            UnicastButtonState.DEFAULT
                        )
                    }
                    else -> {
                    }
                }
            }
        }
    }

    private fun sendGroupNameFromDBtoUI(currentGroup: CurrentDMCGroupInfo) {
        doAsync {
            // Because the call on a nullable value uses Kotlin's Any?.toString, a missing header
            // or idMask makes the lookup key the string "null".
            val idMask = currentGroup.groupHeader?.idMask.toString()
            val groupFromDB = DatabaseManager.getGroup(idMask)
            currentGroupName = groupFromDB?.groupName

            // The view is only touched on the main dispatcher after the database read has
            // finished.
            GlobalScope.launch(Dispatchers.Main) {
                view?.updateUiWithGroupName(currentGroupName)
            }
        }
    }


    private fun updateMuteButtonState(groupState: DMCGroupState?) {
        // Any state other than MUTE, including null, shows NOT_ACTIVE.
        if (groupState == DMCGroupState.MUTE) view?.updateMuteButtonState(MuteState.ACTIVE) else
            view?.updateMuteButtonState(MuteState.NOT_ACTIVE)
    }


    /**
     * These getters return the holders' latest values, which may be null before any update has
     * arrived.
     */
    private fun getUnicastStateValue() = Device.groupUnicastDataHolder.currentValue

    private fun getCurrentGroupValue() = Device.currentGroupInfoDataHolder.currentValue

    private fun getCurrentTopologyValue() = Device.topologyServiceDataHolder.currentValue


//API
    fun toggleMuteGroup() {
        // The operation receives the group state as it is at call time, read from the state
        // holder.
        Device.putOperationInQueue(MuteGroupToggleOperation(Device.stateDataHolder.deviceStateService?.dmcGroupState))
    }

    fun saveNewGroupName(name: String) {
        doAsync {
            val idMask = getCurrentGroupValue()?.groupHeader?.idMask.toString()
            val groupFromDB = DatabaseManager.getGroup(idMask)
            groupFromDB?.groupName = name
            // The group is only upserted when it already exists; a missing group writes nothing
            // and shows a null name.
            groupFromDB?.let { DatabaseManager.upsertGroup(it) }

            currentGroupName = groupFromDB?.groupName

            GlobalScope.launch(Dispatchers.Main) {
                view?.updateUiWithGroupName(currentGroupName)
            }
        }
    }

    /**
     * Every call enqueues the same operation whether chat is running or not, and its callback
     * ignores the result.
     */
    fun togglePrivateChat() {
        Device.putOperationInQueue(
            DMCUnicastOperation(
            UnicastStartOperationCallback()
        )
        )
    }

    private fun setUnicastMemberOnStart() {
        // The current group value is read again on each check, so a change between reads is seen
        // by the later checks.
        if ( getCurrentGroupValue() == null || getCurrentGroupValue()?.isNoActiveGroupAvailable == true ) return
        if (getCurrentGroupValue()?.unicastChatMember == null) {
            if (getCurrentGroupValue()?.getGroupMemberListWithoutMe()?.isNotEmpty() == true && !isPrivateChatSettedForAFirstTime) {
                // Picks the first member other than this device; for example, with members me, B
                // and C, B becomes the unicast member.
                setUnicastMember(getCurrentGroupValue()?.getGroupMemberListWithoutMe()?.get(0))
                isPrivateChatSettedForAFirstTime = true
            }
        }
    }

    fun setUnicastMember(groupMember: GroupMember?) {
        // A running private chat is stopped first by enqueuing a toggle before the member change,
        // so the queue order is stop, then set.
        if(getUnicastStateValue()?.state == UnicastState.ACTIVE) togglePrivateChat()
        // The set operation is only queued when the member differs from the current one by equals,
        // so reselecting the same member queues nothing.
        if(groupMember != getCurrentGroupValue()?.unicastChatMember) Device.putOperationInQueue(SetUnicastMemberOperation(groupMember, object : OperationCallback {
            override fun onSuccess() {
            }

            override fun onError() {
            }
        }))
    }

    /**
     * While chat is active, the queue gets a toggle, a set if the member differs, then another
     * toggle, so chat restarts with the new member; while idle it gets a set, then a toggle.
     */
    fun setUnicastAndStart(groupMember: GroupMember?) {
        setUnicastMember(groupMember)
        togglePrivateChat()
    }


    override fun subscribeToUpdates() {
        Device.stateDataHolder.subscribeToLiveData(stateObserver)
        Device.groupUnicastDataHolder.subscribeToLiveData(unicastStateObserver)
        Device.topologyServiceDataHolder.subscribeToLiveData(groupTopologyObserver)
        // The group info observer is registered last, after the holders that it reads through the
        // getters.
        Device.currentGroupInfoDataHolder.subscribeToLiveData(currentDMCGroupInfoObserver)
    }

    override fun unsubscribeFromUpdates() {
        Device.stateDataHolder.unsubscribeFromLiveData(stateObserver)
        Device.groupUnicastDataHolder.unsubscribeFromLiveData(unicastStateObserver)
        Device.topologyServiceDataHolder.unsubscribeFromLiveData(groupTopologyObserver)
        // Removal depends on these being the same observer objects that were subscribed, which the
        // fields guarantee.
        Device.currentGroupInfoDataHolder.unsubscribeFromLiveData(currentDMCGroupInfoObserver)
    }

    companion object {
        fun createPresenter(): IntercomActiveGroupPresenter = IntercomActiveGroupPresenter()
    }


    /**
     * Both callbacks have empty bodies, so the outcome of the unicast operation does not change
     * the presenter state or the view.
     */
    inner class UnicastStartOperationCallback : OperationCallback {
        override fun onSuccess() {

        }

        override fun onError() {

        }

    }

    inner class UnicastStopOperationCallback : OperationCallback {
        override fun onSuccess() {
        }

        override fun onError() {
        }

    }

}
