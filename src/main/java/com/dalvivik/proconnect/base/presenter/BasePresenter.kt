/*
 * Ties a presenter's update subscriptions to its view: attaching stores the view and then
 * subscribes, and detaching clears the view before unsubscribing. sendOperation passes operations
 * to the device queue.
 */
package com.dalvivik.proconnect.base.presenter

import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.base.view.IBaseView
import com.dalvivik.proconnect.device.Device

abstract class BasePresenter<V : IBaseView> : IBasePresenter<V> {

    var view: V? = null
        protected set

    protected val isViewAttached: Boolean
        get() = view != null

    override fun attachView(view: V) {
        this.view = view
        subscribeToUpdates()
    }

    override fun detachView() {
        view = null
        unsubscribeFromUpdates()
    }

    abstract fun subscribeToUpdates()

    abstract fun unsubscribeFromUpdates()

    protected fun sendOperation(operation: Operation) {
        Device.putOperationInQueue(operation)
    }
}
