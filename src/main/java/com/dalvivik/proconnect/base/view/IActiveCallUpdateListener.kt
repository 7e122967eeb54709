package com.dalvivik.proconnect.base.view

import com.weldetro.bluetooth.packet.messeges.settings.structures.MobileCallDirection

/**
 * Told by ActiveCallService when the phone call state changes.
 */
interface IActiveCallUpdateListener {
    fun updateCallState(callState: CallState, callDirection: MobileCallDirection?)
}
