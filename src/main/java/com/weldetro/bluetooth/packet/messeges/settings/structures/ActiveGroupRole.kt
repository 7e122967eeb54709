/*
 * Maps role codes 0 to 2 to constants; from returns the constant whose value equals its argument,
 * or null if none does.
 */
package com.weldetro.bluetooth.packet.messeges.settings.structures

enum class ActiveGroupRole(val value: Int) {
    IDLE(0x00),
    MEMBER(0x01),
    MASTER(0x02);

    companion object {
        infix fun from(value: Int): ActiveGroupRole? {
            values().forEach { if (it.value == value) return it }
            return null
        }
    }
}
