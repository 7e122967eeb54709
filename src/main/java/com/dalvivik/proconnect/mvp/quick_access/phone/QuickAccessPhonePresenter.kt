/*
 * Turns panel actions into device operations placed on the Device queue, and reads the speed dial
 * number from Device.speedDialDataHolder. As an Observer<String> subscribed through
 * subscribeToUpdates, it gets holder changes in onChanged and passes them to the view. A null or
 * empty number counts as no speed dial everywhere in this class. setSpeedDial reports the queued
 * operation's outcome through a callback.
 */
package com.dalvivik.proconnect.mvp.quick_access.phone

import android.content.Context

import androidx.lifecycle.Observer

import com.dalvivik.proconnect.base.operations.OperationCallback
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.operations.phone.CallSpeedDialOperation
import com.dalvivik.proconnect.operations.phone.RedialOperation
import com.dalvivik.proconnect.operations.phone.SetSpeedDialOperation
import com.dalvivik.proconnect.operations.phone.VoiceDialOperation

class QuickAccessPhonePresenter : BasePresenter<IQuickAccessPhoneView>(), IQuickAccessPhonePresenter, Observer<String> {

    override fun setSpeedDial(context: Context, number: String) {
        val callback: OperationCallback = object : OperationCallback {
            override fun onSuccess() {
                // Reports the number that was requested, not a fresh read from the holder.
                view?.onSpeedDialSet(number)
            }

            override fun onError() {
                view?.onSpeedDialSetError()
            }
        }
        val operation = SetSpeedDialOperation(number, callback)
        // The operation finishes later, so each callback uses view?. in case the view has detached
        // by then.
        Device.putOperationInQueue(operation)
    }

    override fun requestSpeedDial(context: Context) {
        // The local copy lets the null check smart-cast, because the property getter reads the
        // holder again on every access.
        val speedDial = speedDial
        when {
            speedDial != null && speedDial.isNotEmpty() -> view?.onSpeedDialSet(speedDial)
            else -> view?.onSpeedDialSetError()
        }
    }

    override val isSpeedDialAvailable: Boolean
        get() {
            val speedDial = speedDial
            return !(speedDial == null || speedDial.isEmpty())
        }

    override fun speedDial() {
        val operation = CallSpeedDialOperation()
        Device.putOperationInQueue(operation)
    }

    override fun redial() {
        val operation = RedialOperation()
        Device.putOperationInQueue(operation)
    }

    override fun voiceDial() {
        val operation = VoiceDialOperation()
        Device.putOperationInQueue(operation)
    }

    override fun onChanged(value: String?) {
        when {
            // An empty string is treated the same as null, matching isSpeedDialAvailable.
            value == null || value.isEmpty() -> view?.onSpeedDialSetError()
            else -> view?.onSpeedDialSet(value)
        }
    }

    public override fun subscribeToUpdates() {
        // Must be paired with unsubscribeFromUpdates, or the holder keeps delivering changes to
        // this presenter.
        Device.speedDialDataHolder.subscribeToLiveData(this)
    }

    public override fun unsubscribeFromUpdates() {
        Device.speedDialDataHolder.unsubscribeFromLiveData(this)
    }

    /**
     * Has no backing field, so each read returns the holder's current value.
     */
    val speedDial: String?
        get() = Device.speedDialDataHolder.speedDialNumber

    companion object {
        fun createPresenter(): QuickAccessPhonePresenter = QuickAccessPhonePresenter()
    }
}
