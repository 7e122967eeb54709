/*
 * Maps active-group event codes 0 to 5 to named constants; from scans them and returns null for
 * any other code.
 */
package com.weldetro.bluetooth.packet.messeges.settings.structures

enum class ActiveGroupEvent(val value: Int) {
    IDLE(0x00),
    START(0x01),
    PASS(0x02),
    NEW_MEMBER(0x03),
    REJECTED(0x04),
    FULL(0x05);

    companion object {
        infix fun from(value: Int): ActiveGroupEvent? {
            values().forEach { if (it.value == value) return it }
            return null
        }
    }
}
