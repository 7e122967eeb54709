package com.weldetro.bluetooth.extensions

import android.util.SparseBooleanArray

/**
 * The eight bits of [value] keyed by position, bit 0 being the least significant.
 */
fun getBitBoolMap(value: Byte): SparseBooleanArray = bitBoolMap(value.toInt(), 8)

/**
 * The low sixteen bits of [value] keyed by position.
 */
fun get16BitBoolMap(value: Int): SparseBooleanArray = bitBoolMap(value, 16)

/**
 * The value of the bits of [map] in [range], the lowest position of the range becoming bit 0:
 * with bits 5..2 set to 0001, `5 downTo 2` gives 1.
 */
fun bitfieldsToByte(map: SparseBooleanArray, range: IntProgression): Byte {
    val lowest = minOf(range.first, range.last)
    var value = 0
    for (bit in range) {
        if (map.get(bit)) value = value or (1 shl (bit - lowest))
    }
    return value.toByte()
}

/**
 * Sets one bit per given position: [7, 6, 5, 4, 0] gives 0xF1.
 */
fun bitfieldsToInt(positions: List<Byte>): Int {
    var value = 0
    for (position in positions) {
        value = value or (1 shl position.toInt())
    }
    return value
}
