package com.weldetro.bluetooth.extensions

import android.util.SparseBooleanArray

/**
 * The value of the bits in [range], the lowest position of the range becoming bit 0.
 */
fun SparseBooleanArray.bitfieldsToByte(range: IntProgression): Byte = bitfieldsToByte(this, range)
