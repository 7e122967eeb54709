package com.weldetro.bluetooth.extensions

import android.util.SparseBooleanArray

/**
 * Two upper-case hex digits, e.g. 0x0A gives "0A" and -1 gives "FF".
 */
fun Byte.toHexString(): String = String.format("%02X", this.toInt() and 0xFF)

/**
 * The eight bits of this byte keyed by position, bit 0 being the least significant.
 */
fun Byte.getBitBoolMap(): SparseBooleanArray = bitBoolMap(this.toInt(), 8)

internal fun bitBoolMap(value: Int, size: Int): SparseBooleanArray {
    val map = SparseBooleanArray(size)
    for (bit in 0 until size) {
        map.put(bit, (value shr bit) and 1 == 1)
    }
    return map
}
