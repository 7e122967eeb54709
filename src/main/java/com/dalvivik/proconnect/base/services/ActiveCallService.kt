/*
 * Single shared instance that turns device state updates into call states for one listener.
 * initView stores the listener and subscribes the observer. unsubscribeFromLiveData clears the
 * listener and removes the observer.
 */
package com.dalvivik.proconnect.base.services

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.settings.structures.MobileCallState
import com.dalvivik.proconnect.base.view.CallState
import com.dalvivik.proconnect.base.view.IActiveCallUpdateListener
import com.dalvivik.proconnect.device.Device

class ActiveCallService {

    var view: IActiveCallUpdateListener? = null

    private val stateObserver: Observer<UpdateStateService?> = object : Observer<UpdateStateService?> {

        override fun onChanged(updateStateService: UpdateStateService?) {

            // ESTABLISHING and ACTIVE_SCO map to their own states; any other call state, including
            // a null update, falls through to END.
            when (updateStateService?.callState) {
                MobileCallState.ESTABLISHING -> {
                    view?.updateCallState(CallState.ESTABLISHING, updateStateService.callDirection)
                    return
                }
                MobileCallState.ACTIVE_SCO -> {
                    view?.updateCallState(CallState.ACTIVE, updateStateService.callDirection)
                    return
                }
                else -> view?.updateCallState(CallState.END, updateStateService?.callDirection)
            }
        }
    }

    companion object {
        val instance = ActiveCallService()
    }

    fun initView(view: IActiveCallUpdateListener) {
        this.view = view
        Device.stateDataHolder.subscribeToLiveData(stateObserver)
    }

    fun unsubscribeFromLiveData() {
        this.view = null
        Device.stateDataHolder.unsubscribeFromLiveData(stateObserver)
    }
}
