/*
 * Presenter for the no-groups screen that only queues pairing operations, using
 * IntercomUtils.currentGroupId. It observes nothing, so its subscribe hooks do nothing.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.no_groups

import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.operations.intercom.pairing.DMCPairOperation
import com.dalvivik.proconnect.operations.intercom.pairing.DMCPairType
import com.dalvivik.proconnect.utils.IntercomUtils

class IntercomNoGroupsPresenter: BasePresenter<INoIntercomGroupsView>() {

    companion object {
        fun createPresenter() = IntercomNoGroupsPresenter()
    }

    override fun subscribeToUpdates() {

    }

    override fun unsubscribeFromUpdates() {

    }

    /**
     * Unlike the list presenter, no group delete is queued before master pairing.
     */
    fun pairMaster() {
        Device.putOperationInQueue(DMCPairOperation(DMCPairType.MASTER, IntercomUtils.currentGroupId))
    }

    fun pairMember() {
        Device.putOperationInQueue(DMCPairOperation(DMCPairType.MEMBER, IntercomUtils.currentGroupId))
    }
}
