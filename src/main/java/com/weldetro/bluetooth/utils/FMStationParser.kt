package com.weldetro.bluetooth.utils

/**
 * Converts FM frequencies between MHz and the hundredths of MHz the headset exchanges.
 */
object FMStationParser {

    /**
     * Two frequency bytes, high first, as hundredths of MHz: 0x28, 0xD2 gives 104.5.
     */
    fun twoDecToHexAndThenToDouble(high: Short, low: Short): Double {
        val value = ((high.toInt() and 0xFF) shl 8) or (low.toInt() and 0xFF)
        return value / 100.0
    }

    /**
     * Parses [length] hex digits of [hex]; anything that is not hex, such as the "0x" of a zero
     * frequency, counts as 0.
     */
    fun hexToInt(hex: String, length: Int): Int {
        return hex.take(length).toIntOrNull(16) ?: 0
    }
}
