package com.weldetro.bluetooth.extensions

/**
 * 1 for true, 0 for false, for packing flags into bitfields.
 */
fun Boolean.toInt(): Int = if (this) 1 else 0
