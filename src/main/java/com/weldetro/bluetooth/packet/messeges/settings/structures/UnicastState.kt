/*
 * Maps unicast state codes 0 to 2 to constants; from returns the first constant with an equal
 * value, else null.
 */
package com.weldetro.bluetooth.packet.messeges.settings.structures

enum class UnicastState(val value: Int) {
    IDLE(0x00),
    ACTIVE(0x01),
    PENDING(0x02);

    companion object {
        infix fun from(value: Int): UnicastState? {
            values().forEach { if (it.value == value) return it }
            return null
        }
    }
}
