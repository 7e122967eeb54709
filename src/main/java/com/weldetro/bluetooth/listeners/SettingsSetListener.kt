/*
 * Receives the headset's merged configuration parameters as a set, which may be null.
 */
package com.weldetro.bluetooth.listeners

import com.weldetro.bluetooth.packet.messeges.settings.ConfigsParam

import java.util.HashSet

/**
 * The headset's merged configuration parameters.
 */
interface SettingsSetListener {
    fun onParamsReceived(paramsListConfig: HashSet<ConfigsParam>?)
}
