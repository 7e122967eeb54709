/*
 * Pairs a headset type byte with a display name; only 0x40 is defined, so from returns PRO1 for
 * 0x40 and null for anything else.
 */
package com.weldetro.bluetooth.packet.messeges.settings.structures

enum class HeadsetType(public val value: Byte, public val hsName: String) {
    PRO1(0x40.toByte(), "PRO1 Board");

    companion object {
        infix fun from(value: Byte): HeadsetType? {
            values().forEach { if (it.value == value) return it }
            return null
        }
    }
}
