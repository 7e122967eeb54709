package com.weldetro.bluetooth.extensions

import android.util.SparseBooleanArray

/**
 * The low sixteen bits of this value keyed by position, bit 0 being the least significant.
 */
fun Int.getBitBoolMap(): SparseBooleanArray = bitBoolMap(this, 16)

fun Int.get16BitBoolMap(): SparseBooleanArray = bitBoolMap(this, 16)
