/*
 * Forwards each CurrentDMCGroupInfo emitted by Device.currentGroupInfoDataHolder to the view as
 * the member list. It also queues a SetUnicastMemberOperation when a member is to be set, and
 * reports success through the view's onUnicastSetted. Every view call goes through view?, so
 * nothing happens while no view is attached.
 */
package com.dalvivik.proconnect.mvp.quick_access.intercom.unicast

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.dalvivik.proconnect.base.operations.OperationCallback
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.operations.intercom.SetUnicastMemberOperation

class SetUnicastChatPresenter : BasePresenter<ISetUnicastChatView>() {

    /**
     * As a getter, this reads the holder's current value on each access rather than storing it
     * once.
     */
    private val currentGroupValue: CurrentDMCGroupInfo?
        get() = Device.currentGroupInfoDataHolder.currentValue

    /**
     * The observer is kept in a field, so the same instance is passed to both subscribe and
     * unsubscribe.
     */
    private val currentDMCGroupInfoObserver = Observer<CurrentDMCGroupInfo> {
        view?.addGroupMembersListToRecyclerView(it)
    }

    fun setUnicastMember(groupMember : GroupMember?) {
        // The operation goes into Device's queue; only its onSuccess reports back to the view.
        Device.putOperationInQueue(SetUnicastMemberOperation(groupMember, object :
            OperationCallback {
            override fun onSuccess() {
                view?.onUnicastSetted()
            }

            override fun onError() {
            }
        }))
    }

    override fun subscribeToUpdates() {
        Device.currentGroupInfoDataHolder.subscribeToLiveData(currentDMCGroupInfoObserver)
    }

    override fun unsubscribeFromUpdates() {
        Device.currentGroupInfoDataHolder.unsubscribeFromLiveData(currentDMCGroupInfoObserver)
    }
}
