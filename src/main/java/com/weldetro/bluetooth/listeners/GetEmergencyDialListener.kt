package com.weldetro.bluetooth.listeners

/**
 * The emergency number stored in the headset.
 */
interface GetEmergencyDialListener {
    fun onUpdateEmergencyNumber(number: String)
}
