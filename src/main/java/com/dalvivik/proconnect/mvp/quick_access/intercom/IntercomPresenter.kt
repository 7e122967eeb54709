/*
 * Keeps the intercom quick-access view's mute and private-chat buttons in step with four device
 * data holders: device state, current group info, group unicast and group topology.
 * subscribeToUpdates registers one observer per holder, and unsubscribeFromUpdates removes those
 * same instances, so the view gets updates only between those two calls. When a value arrives, its
 * observer combines it with the latest values of the other holders, read through the private
 * getters, and maps the result to a MuteState or UnicastButtonState for the view. Button presses
 * come back through toggleMuteGroup and togglePrivateChat, which only queue operations on Device.
 */
package com.dalvivik.proconnect.mvp.quick_access.intercom

import androidx.lifecycle.Observer
import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupTopologyService
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.services.UpdateUnicastService
import com.weldetro.bluetooth.packet.messeges.settings.structures.DMCGroupState
import com.weldetro.bluetooth.packet.messeges.settings.structures.UnicastState
import com.dalvivik.proconnect.base.operations.OperationCallback
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.operations.intercom.DMCUnicastOperation
import com.dalvivik.proconnect.operations.intercom.MuteGroupToggleOperation
import com.dalvivik.proconnect.utils.DeviceGroupUtils
import com.dalvivik.proconnect.utils.DeviceTopologyUtils

class IntercomPresenter : BasePresenter<IIntercomView>() {

    companion object {
        fun createPresenter(): IntercomPresenter {
            return IntercomPresenter()
        }
    }

    /**
     * Skips updates while no group is active. Otherwise a null service, or any group state other
     * than MUTE, shows the mute button as not active.
     */
    private val stateObserver = Observer<UpdateStateService> { updateStateService ->
        if (DeviceGroupUtils.isNoActiveGroupAvailable().not()) {
            updateMuteButtonState(updateStateService?.dmcGroupState)
        }
    }

    private val groupTopologyObserver =
        Observer<UpdateGroupTopologyService> { groupTopologyService ->
            val currentGroup = currentGroupValue
            // The checks run in order. With no active group the button is left untouched. A null
            // member list, or one with 0 or 1 entries, disables private chat. A list of two
            // members goes on to the member checks below.
            if (DeviceGroupUtils.isNoActiveGroupAvailable()) {
                return@Observer
            } else if (groupTopologyService?.members == null || groupTopologyService.members.size <= 1) {
                view?.updatePrivateChatButtonState(UnicastButtonState.DISABLE)
                return@Observer
            }

            // With a chosen member, range decides the result. Out of range disables the button. In
            // range sets the style from the latest unicast state, then the member's icon and name.
            // Without a chosen member the button goes to DEFAULT.
            if (currentGroup?.unicastChatMember != null) {
                if (!DeviceTopologyUtils.checkIfUnicastMemberIsOnRange(
                        groupTopologyService,
                        currentGroup
                    )
                ) {
                    view?.updatePrivateChatButtonState(UnicastButtonState.DISABLE)
                } else {
                    setupUnicastButtonState(unicastStateValue?.state)
                    view?.updatePrivateChatButtonWithMember(currentGroup.unicastChatMember)
                }
            } else {
                view?.updatePrivateChatButtonState(UnicastButtonState.DEFAULT)
            }
        }

    /**
     * A null group info is ignored. The flag on the pushed info, not DeviceGroupUtils, decides
     * between disabling both buttons through noAvailableCurrentGroup and refreshing them from the
     * latest state value and the chosen member.
     */
    private val currentDmcGroupObserver = Observer<CurrentDMCGroupInfo?> { currentGroup ->
        val state = stateServiceValue
        if (currentGroup == null) {
            return@Observer
        }
        currentGroup.let {
            if (it.isNoActiveGroupAvailable) {
                view?.noAvailableCurrentGroup()
            } else {
                updateMuteButtonState(state?.dmcGroupState)
                if (it.unicastChatMember != null) {
                    view?.updatePrivateChatButtonWithMember(it.unicastChatMember)
                } else {
                    view?.updatePrivateChatButtonState(UnicastButtonState.NOT_SETTED)
                }
            }
        }
    }

    /**
     * Shows the pushed unicast state only while a group is active.
     */
    private val unicastStateObserver = Observer<UpdateUnicastService> { unicastService ->
        if (DeviceGroupUtils.isNoActiveGroupAvailable()) {
            return@Observer
        } else {
            setupUnicastButtonState(unicastService?.state)
        }
    }

    /**
     * Only ACTIVE shows the chat as started; any other value, null included, gives DEFAULT.
     */
    private fun setupUnicastButtonState(state: UnicastState?) {
        when (state) {
            UnicastState.ACTIVE -> {
                view?.updatePrivateChatButtonState(UnicastButtonState.STARTED)
            }
            else -> {
                view?.updatePrivateChatButtonState(UnicastButtonState.DEFAULT)
            }
        }
    }

    private fun updateMuteButtonState(state: DMCGroupState?) {
        when (state) {
            DMCGroupState.MUTE -> view?.updateMuteButtonState(MuteState.ACTIVE)
            else -> view?.updateMuteButtonState(MuteState.NOT_ACTIVE)
        }
    }

    /**
     * Each subscribe here pairs with an unsubscribe below that passes the same observer object,
     * which is why the observers are kept in fields.
     */
    override fun subscribeToUpdates() {
        Device.stateDataHolder.subscribeToLiveData(stateObserver)
        Device.currentGroupInfoDataHolder.subscribeToLiveData(currentDmcGroupObserver)
        Device.groupUnicastDataHolder.subscribeToLiveData(unicastStateObserver)
        Device.topologyServiceDataHolder.subscribeToLiveData(groupTopologyObserver)
    }

    override fun unsubscribeFromUpdates() {
        Device.stateDataHolder.unsubscribeFromLiveData(stateObserver)
        Device.currentGroupInfoDataHolder.unsubscribeFromLiveData(currentDmcGroupObserver)
        Device.groupUnicastDataHolder.unsubscribeFromLiveData(unicastStateObserver)
        Device.topologyServiceDataHolder.unsubscribeFromLiveData(groupTopologyObserver)
    }

    /**
     * Takes the group state from the holder's deviceStateService at click time, which may be null,
     * and leaves what happens next to the queued operation.
     */
    fun toggleMuteGroup() {
        val currentGroupState = Device.stateDataHolder.deviceStateService
        Device.putOperationInQueue(MuteGroupToggleOperation(currentGroupState?.dmcGroupState))
    }

    /**
     * These getters read the holders' current values on every access and keep no copy.
     */
    private val unicastStateValue: UpdateUnicastService?
        get() = (Device.groupUnicastDataHolder.currentValue)

    private val currentGroupValue: CurrentDMCGroupInfo?
        get() = (Device.currentGroupInfoDataHolder.currentValue)

    private val stateServiceValue: UpdateStateService?
        get() = (Device.stateDataHolder.currentValue)

    /**
     * Changes nothing in the view directly; the button changes only when the unicast or topology
     * observers report new values.
     */
    fun togglePrivateChat() {
        Device.putOperationInQueue(DMCUnicastOperation(UnicastStartOperationCallback()))
    }

    inner class UnicastStartOperationCallback : OperationCallback {
        override fun onError() {
        }

        override fun onSuccess() {
        }
    }

    inner class UnicastStopOperationCallback : OperationCallback {
        override fun onError() {
        }

        override fun onSuccess() {
        }
    }
}
