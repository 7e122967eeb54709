package com.weldetro.bluetooth.listeners

/**
 * The speed dial number stored in the headset.
 */
interface GetSpeedDialListener {
    fun onUpdateSpeedDial(number: String)
}
