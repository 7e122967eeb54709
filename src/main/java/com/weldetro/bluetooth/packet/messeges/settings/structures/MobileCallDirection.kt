/*
 * Maps call direction bytes to constants, NONE being -1 (0xFF as a byte); from compares bytes and
 * returns null for unmatched values.
 */
package com.weldetro.bluetooth.packet.messeges.settings.structures

enum class MobileCallDirection(val value: Byte) {
    NONE((-1).toByte()),
    UNKNOWN(0x00),
    OUTGOING(0x01),
    INCOMING(0x02);

    companion object {
        infix fun from(value: Byte): MobileCallDirection? {
            values().forEach { if (it.value == value) return it }
            return null
        }
    }
}
