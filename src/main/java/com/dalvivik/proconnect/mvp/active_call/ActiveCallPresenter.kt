/*
 * Presenter for the active-call screen that turns device state into button and label updates and
 * turns user actions into queued device operations. Four observers registered in
 * subscribeToUpdates watch the current group, topology, unicast and bridge holders on Device, and
 * most of them funnel into updateUIWithStates. Apart from currentGroupName, no state is cached:
 * each decision re-reads the holders through the private getters at the bottom. Toggles go through
 * Device.putOperationInQueue, and the callbacks passed with them only report failures to the view.
 */
package com.dalvivik.proconnect.mvp.active_call

import androidx.lifecycle.Observer
import com.weldetro.bluetooth.packet.messeges.dmc.BridgeSetState
import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupTopologyService
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.services.UpdateUnicastService
import com.weldetro.bluetooth.packet.messeges.settings.structures.BridgeState
import com.weldetro.bluetooth.packet.messeges.settings.structures.UnicastState
import com.dalvivik.proconnect.base.operations.OperationCallback
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.operations.intercom.DMCBridgeOperation
import com.dalvivik.proconnect.operations.intercom.DMCUnicastOperation
import com.dalvivik.proconnect.operations.phone.EndCallOperation
import com.dalvivik.proconnect.services.database.DatabaseManager
import com.dalvivik.proconnect.utils.DeviceGroupUtils
import com.dalvivik.proconnect.utils.DeviceTopologyUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.doAsync

class ActiveCallPresenter : BasePresenter<IActiveCallView>() {


    /**
     * Written on a background thread by sendGroupNameFromDBtoUI. It stays null until the first
     * lookup finishes, and again whenever the database has no matching group.
     */
    var currentGroupName: String? = null

    /**
     * Handles the no-group, name and capacity path. The bridge and unicast observers handle button
     * states instead.
     */
    private val currentGroupObserver = object : Observer<CurrentDMCGroupInfo> {
        override fun onChanged(currentGroup: CurrentDMCGroupInfo?) {
            checkAndUpdateButtonsWithNotActiveStates(currentGroup)
        }
    }

    /**
     * Ignores the pushed value and re-reads every holder, because the buttons depend on bridge and
     * unicast state together.
     */
    private val unicastObserver = object : Observer<UpdateUnicastService> {
        override fun onChanged(state: UpdateUnicastService?) {
            updateUIWithStates()
        }
    }

    private val bridgeStateObserver = object : Observer<BridgeState> {
        override fun onChanged(state: BridgeState?) {
            updateUIWithStates()
        }
    }

    private val groupTopologyObserver = object : Observer<UpdateGroupTopologyService> {
        override fun onChanged(topology: UpdateGroupTopologyService?) {

            topology?.let {

                // a topology with at most one member means there is no active group
                if (it.members.size <= 1) view?.noActiveGroupAvailable() else updateUIWithStates()
            }
        }
    }

    /**
     * Either shows the no-group state or refreshes chat, name and capacity. The unicast button is
     * refreshed here only when the group has a unicast chat member.
     */
    private fun checkAndUpdateButtonsWithNotActiveStates(currentGroup: CurrentDMCGroupInfo?) {

        if (isNoActiveGroupAvailable()) {
            view?.noActiveGroupAvailable()
        } else {
            currentGroup?.unicastChatMember?.let {
                view?.updateUiWithPrivateChat(it)
                showUnicastRangeAvailability()
            }
            /// UI update
            sendGroupNameFromDBtoUI(currentGroup)
            // Capacity is the member count, so a list of four members sends 4. Nothing is sent
            // when the list is null.
            currentGroup?.groupMembersList?.let { view?.updateUIWithCurrentGroupCapacity(it.size) }
        }
    }

    private fun sendGroupNameFromDBtoUI(currentGroip: CurrentDMCGroupInfo?) {

        // The database lookup runs off the main thread, and the view calls are then dispatched to
        // Dispatchers.Main so they run on the main thread.
        doAsync {
            val groupID = currentGroip?.groupHeader?.idMask
            // The lookup key is idMask turned into a string, so an idMask of 5 looks up "5".
            val group = DatabaseManager.getGroup("$groupID")
            currentGroupName = group?.groupName
            GlobalScope.launch(Dispatchers.Main) {
                view?.updateUiWithGroupName(currentGroupName)


                // Matches the case in updateUIWithStates that shows the active bridge button:
                // bridge active and unicast not active.
                if (isDMCBridgeActive() && !isUnicastActive()) {
                    view?.updateUIWithActiveGroupName(currentGroupName)
                }
            }
        }
    }

    fun isNoActiveGroupAvailable(): Boolean {
        return DeviceGroupUtils.isNoActiveGroupAvailable()
    }

    override fun subscribeToUpdates() {
        Device.currentGroupInfoDataHolder.subscribeToLiveData(currentGroupObserver)
        Device.topologyServiceDataHolder.subscribeToLiveData(groupTopologyObserver)
        Device.groupUnicastDataHolder.subscribeToLiveData(unicastObserver)
        Device.dmcBridgeDataHolder.subscribeToLiveData(bridgeStateObserver)
    }

    /**
     * The observers are fields, so the same instances registered in subscribeToUpdates are the
     * ones removed here.
     */
    override fun unsubscribeFromUpdates() {

        Device.currentGroupInfoDataHolder.unsubscribeFromLiveData(currentGroupObserver)
        Device.topologyServiceDataHolder.unsubscribeFromLiveData(groupTopologyObserver)
        Device.groupUnicastDataHolder.unsubscribeFromLiveData(unicastObserver)
        Device.dmcBridgeDataHolder.unsubscribeFromLiveData(bridgeStateObserver)
    }

    /**
     * Both checks use holder values read at call time. A chat member who is out of range gives
     * false.
     */
    fun isUnicastEnabled(): Boolean {

        val groupTopology = groupTopologyStateValue
        val currentGroupInfo = currentGroupValue
        return currentGroupInfo?.unicastChatMember != null
                && DeviceTopologyUtils.checkIfUnicastMemberIsOnRange(groupTopology, currentGroupInfo)
    }

    fun unicastMember(): GroupMember? {
        return currentGroupValue?.unicastChatMember
    }

    fun isDMCBridgeActive(): Boolean {
        return bridgeStateValue == BridgeState.ACTIVE
    }

    /**
     * Unicast counts as active only while the bridge is also ACTIVE. For example, unicast ACTIVE
     * with bridge IDLE returns false.
     */
    fun isUnicastActive(): Boolean {
        val unicastState = unicastStateValue
        return unicastState?.state == UnicastState.ACTIVE
                && bridgeStateValue == BridgeState.ACTIVE
    }

    fun endMobileCall() {

        // Call state and direction come from the state holder, and both are null if no state has
        // arrived yet.
        Device.putOperationInQueue(EndCallOperation(stateServiceValue?.callState, stateServiceValue?.callDirection))
    }

    private fun togglePrivateChat() {
        // No target state is passed, so this same operation is queued whether unicast is on or
        // off.
        Device.putOperationInQueue(DMCUnicastOperation(UnicastStartOperationCallback()))
    }

    private fun toggleDMCBridge() {

        // Any state other than ACTIVE, including null before the first update, queues an ACTIVE
        // request. Only ACTIVE queues NOT_ACTIVE.
        if (bridgeStateValue != BridgeState.ACTIVE)
            Device.putOperationInQueue(DMCBridgeOperation(BridgeSetState.ACTIVE, BridgeActiveOperationCallback()))
        else
            Device.putOperationInQueue(DMCBridgeOperation(BridgeSetState.NOT_ACTIVE, BridgeNotActiveOperationCallback()))
    }

    /**
     * Sets the unicast button to disabled, active or default
     * from the member range, unicast and bridge states
     */
    private fun showUnicastRangeAvailability() {

        val currentGroupInfo = currentGroupValue
        val unicastState = unicastStateValue?.state
        val isUnicastActive = unicastState == UnicastState.ACTIVE
        val isBridgeActive = bridgeStateValue == BridgeState.ACTIVE
        // The range check comes first, so the button is disabled even while unicast and bridge are
        // both active.
        if (!DeviceTopologyUtils.checkIfUnicastMemberIsOnRange(groupTopologyStateValue, currentGroupInfo))
            view?.setDisableUnicastButton()
        else if (isUnicastActive && isBridgeActive) {

            view?.setActiveUnicastButton(currentGroupInfo?.unicastChatMember?.name)
        } else {
            view?.setDefaultUnicastButton()
        }
    }

    /**
     * Both states are read once before branching, and the four cases cover every combination.
     * Where two operations are queued, their queue order is the order in which they are sent.
     */
    fun addPrivateChatToCall() {

        val isBridgeActive = bridgeStateValue == BridgeState.ACTIVE
        val isUnicastActive = unicastStateValue?.state == UnicastState.ACTIVE

        when {

            //if bridge and unicast are active we toggle the bridge, then unicast
            isBridgeActive && isUnicastActive -> {

                // Both active: the bridge is switched off first, then unicast is toggled.
                toggleDMCBridge()
                togglePrivateChat()
            }
            //if bridge and unicast is not active we starts unicast and adds bridge to call
            !isBridgeActive && !isUnicastActive -> {

                // Both inactive: unicast is toggled first, then the bridge is activated.
                togglePrivateChat()
                toggleDMCBridge()
            }
            //if we have unicast active, but bridge isn't we send only bridge
            !isBridgeActive && isUnicastActive -> toggleDMCBridge()
            //if we have bridge active, but unicast isn't we send only unicast
            isBridgeActive && !isUnicastActive -> togglePrivateChat()
        }
    }

    fun addDMCGroupToCall() {

        // With unicast active, only unicast is toggled and the bridge is left as it is. Otherwise
        // the bridge is toggled.
        if (unicastStateValue?.state == UnicastState.ACTIVE) togglePrivateChat() else toggleDMCBridge()
    }


    /**
     * Bridge button rules: both active gives the default button, bridge only gives the active
     * button, and anything else gives the default button unless there is no active group. The
     * unicast button is refreshed on every path.
     */
    private fun updateUIWithStates() {

        val isBridgeActive = bridgeStateValue == BridgeState.ACTIVE
        val isUnicastActive = unicastStateValue?.state == UnicastState.ACTIVE

        when {
            isBridgeActive && isUnicastActive -> view?.setDefaultBridgeButton()
            isBridgeActive && !isUnicastActive -> view?.setActiveBridgeButton()
            else -> {

                // With no active group the bridge button is left alone, since
                // noActiveGroupAvailable drives that state.
                if (!isNoActiveGroupAvailable()) view?.setDefaultBridgeButton()
            }
        }
        showUnicastRangeAvailability()
    }

    /**
     * Stops the bridge if it is active while unicast is idle
     */
    private fun finishBridgeIfWeHaveUnActiveUnicast() {

        val isBridgeActive = bridgeStateValue == BridgeState.ACTIVE
        val isUnActiveUnicast = unicastStateValue?.state == UnicastState.IDLE
        if (isBridgeActive && isUnActiveUnicast) toggleDMCBridge()
    }

    /**
     * Toggles unicast if it is active while the bridge is not idle
     */
    private fun finishUnicastIfWeHaveUnActiveBridge() {

        val isBridgeIdle = bridgeStateValue == BridgeState.IDLE
        val isUnicastActive = unicastStateValue?.state == UnicastState.ACTIVE
        if (!isBridgeIdle && isUnicastActive) togglePrivateChat()
    }

    /**
     * Each access reads the holder again, so two reads in one method can differ if the holder
     * changes in between.
     */
    private val currentGroupValue: CurrentDMCGroupInfo? get() = Device.currentGroupInfoDataHolder.currentValue

    private val bridgeStateValue: BridgeState? get() = Device.dmcBridgeDataHolder.currentValue

    private val unicastStateValue: UpdateUnicastService? get() = Device.groupUnicastDataHolder.currentValue

    private val groupTopologyStateValue: UpdateGroupTopologyService? get() = Device.topologyServiceDataHolder.currentValue

    private val stateServiceValue: UpdateStateService? get() = Device.stateDataHolder.currentValue


    inner class UnicastStartOperationCallback : OperationCallback {

        /**
         * Captured when the callback is created, so the error dialog names the member chosen when
         * the operation was queued, not the one at failure time.
         */
        private val groupInfo = currentGroupValue

        override fun onSuccess() {
        }

        override fun onError() {
            view?.showUnicastErrorDialog(groupInfo?.unicastChatMember?.name)
        }
    }

    inner class UnicastStopOperationCallback : OperationCallback {

        private val groupInfo = currentGroupValue

        override fun onSuccess() {

        }

        override fun onError() {
            view?.showUnicastErrorDialog(groupInfo?.unicastChatMember?.name)
        }
    }

    inner class BridgeActiveOperationCallback : OperationCallback {

        /**
         * Success leaves the UI alone; button states change only through the observers.
         */
        override fun onSuccess() {
        }

        override fun onError() {
            view?.showBridgeErrorDialog()
        }
    }

    inner class BridgeNotActiveOperationCallback : OperationCallback {

        override fun onSuccess() {
        }

        override fun onError() {
            view?.showBridgeErrorDialog()
        }
    }


}
