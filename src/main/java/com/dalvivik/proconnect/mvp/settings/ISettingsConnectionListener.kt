package com.dalvivik.proconnect.mvp.settings

/**
 * Connection changes that DeviceConnectionService passes to the settings main screen.
 */
interface ISettingsConnectionListener {
    fun updateSettingsMainActivityWithConnectedState()
    fun updateSettingsMainActivityWithDisconnectedState()
}
