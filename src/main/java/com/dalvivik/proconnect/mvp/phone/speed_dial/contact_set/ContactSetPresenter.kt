/*
 * Turns a chosen number into a queued device operation, either speed dial or emergency. Its
 * callback reports success or error back to the attached view. The view is accessed with a null
 * check, so a result arriving after detach is dropped.
 */
package com.dalvivik.proconnect.mvp.phone.speed_dial.contact_set

import com.dalvivik.proconnect.base.operations.OperationCallback
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.operations.phone.SetEmergencyNumberOperation
import com.dalvivik.proconnect.operations.phone.SetSpeedDialOperation

class ContactSetPresenter : BasePresenter<IContactSetView>() {

    /**
     * Nothing to subscribe to; results come only through each operation's callback.
     */
    override fun subscribeToUpdates() {
    }

    override fun unsubscribeFromUpdates() {
    }

    fun setSpeedDialNumber(number: String) {
        val operation = SetSpeedDialOperation(number, object : OperationCallback {
            override fun onSuccess() {
                view?.onContactSetSuccess()
            }

            override fun onError() {
                view?.onContactSetError()
            }
        })

        // Queued rather than run here, so the view learns the outcome later through the callback.
        Device.putOperationInQueue(operation)
    }

    fun setEmergencyDialNumber(number: String) {
        val operation = SetEmergencyNumberOperation(number, object : OperationCallback {
            override fun onSuccess() {
                view?.onContactSetSuccess()
            }

            override fun onError() {
                view?.onContactSetError()
            }
        })

        Device.putOperationInQueue(operation)

    }


    companion object {
        /**
         * A new presenter per call, with no shared state between activities.
         */
        fun createPresenter() = ContactSetPresenter()
    }

}
