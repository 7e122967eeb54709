/*
 * Presenter for the speed-dial screen that passes the device's stored emergency and speed-dial
 * numbers to the view and queues device operations for the screen's actions. The two observers
 * forward each number emitted by the Device data holders once subscribeToUpdates has registered
 * them, and unsubscribeFromUpdates removes those same instances. requestSpeedDialUpdate reads the
 * holders' current values once and sends a freshly built list. Every action method only enqueues
 * an operation on Device and returns without waiting for a result.
 */
package com.dalvivik.proconnect.mvp.phone.speed_dial.dial_list

import android.content.Context

import androidx.lifecycle.Observer

import com.dalvivik.proconnect.base.operations.OperationCallback
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.mvp.phone.model.PhoneNumber
import com.dalvivik.proconnect.mvp.phone.model.PhoneNumberType
import com.dalvivik.proconnect.operations.phone.CallSpeedDialOperation
import com.dalvivik.proconnect.operations.phone.RedialOperation
import com.dalvivik.proconnect.operations.phone.SetEmergencyNumberOperation
import com.dalvivik.proconnect.operations.phone.SetSpeedDialOperation
import com.dalvivik.proconnect.operations.phone.VoiceDialOperation
import com.dalvivik.proconnect.utils.ContactsUtils

class PhonePresenter : BasePresenter<IPhoneView>(), IPhonePresenter {

    /**
     * Kept as fields so that subscribe and unsubscribe receive the same Observer instances; each
     * one forwards only while a view is attached.
     */
    private val speedDialObserver = Observer<String> { number ->
        view?.onSpeedDialUpdate(number)
    }

    private val emergencyDialObserver = Observer<String> { number ->
        view?.onEmergencyDialUpdate(number)
    }

    override fun subscribeToUpdates() {
        Device.speedDialDataHolder.subscribeToLiveData(speedDialObserver)
        Device.emergencyNumberDataHolder.subscribeToLiveData(emergencyDialObserver)
    }

    override fun unsubscribeFromUpdates() {
        Device.speedDialDataHolder.unsubscribeFromLiveData(speedDialObserver)
        Device.emergencyNumberDataHolder.unsubscribeFromLiveData(emergencyDialObserver)
    }

    /**
     * The insertion order fixes the rows, with emergency at index 0 and speed dial at index 1. A
     * null context skips the update entirely.
     */
    override fun requestSpeedDialUpdate(context: Context?) {
        context?.let { nonNullContext ->
            val emergencyNumber = Device.emergencyNumberDataHolder.currentValue
            val speedDialNumber = Device.speedDialDataHolder.currentValue
            val phoneNumbersList: MutableList<PhoneNumber> = mutableListOf()

            phoneNumbersList.add(ContactsUtils.getPhoneNumberByNumberString(nonNullContext, emergencyNumber, PhoneNumberType.EMERGENCY_CALL))
            phoneNumbersList.add(ContactsUtils.getPhoneNumberByNumberString(nonNullContext, speedDialNumber, PhoneNumberType.SPEED_DIAL))
            view?.addDataToRecyclerView(phoneNumbersList)
        }
    }

    override fun resetSpeedDialNumber() {
        // Queues an empty number with a callback that overrides nothing, so the screen learns of
        // the change only if the data holder emits it.
        Device.putOperationInQueue(SetSpeedDialOperation("", object : OperationCallback {}))
    }

    override fun resetEmergencyDialNumber() {
        // Same pattern as resetSpeedDialNumber, applied to the emergency number holder.
        Device.putOperationInQueue(SetEmergencyNumberOperation("", object : OperationCallback {}))
    }

    /**
     * Fire-and-forget: none of the dial operations report anything back to the view.
     */
    override fun voiceDial() {
        Device.putOperationInQueue(VoiceDialOperation())
    }

    override fun redial() {
        Device.putOperationInQueue(RedialOperation())
    }

    override fun speedDial() {
        Device.putOperationInQueue(CallSpeedDialOperation())
    }
}
