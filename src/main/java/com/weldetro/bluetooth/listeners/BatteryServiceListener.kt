package com.weldetro.bluetooth.listeners

import com.weldetro.bluetooth.packet.messeges.services.UpdateBatteryService

/**
 * Updates of the headset battery.
 */
interface BatteryServiceListener {
    fun onUpdateBatteryService(batteryService: UpdateBatteryService)
}
