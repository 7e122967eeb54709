/*
 * Maps FM state codes 0 to 5 to constants covering idle, active, scanning and autotune in both
 * directions; from returns null otherwise.
 */
package com.weldetro.bluetooth.packet.messeges.settings.structures

enum class FMState(val value: Int) {
    IDLE(0x00),
    ACTIVE(0x01),
    SCANNING_FORWARD(0x02),
    SCANNING_BACKWARD(0x03),
    AUTOTUNE_FORWARD(0x04),
    AUTOTUNE_BACKWARD(0x05);

    companion object {
        infix fun from(value: Int): FMState? {
            values().forEach { if (it.value == value) return it }
            return null
        }
    }
}
