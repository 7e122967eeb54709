package com.dalvivik.proconnect.view.battery

/**
 * Charge levels a BatteryView shows.
 */
enum class BatteryStatus {
    CRITICAL,
    LOW,
    MEDIUM,
    HIGH,
    FULL,
    NONE
}
