/*
 * Maps device state codes 0 to 6 to constants from START to EMERGENCY; from searches values
 * linearly and returns null for unknown codes.
 */
package com.weldetro.bluetooth.packet.messeges.settings.structures

enum class State(val value: Int) {
    START(0x00),
    STAND_BY(0x01),
    PAIRING(0x02),
    MOBILE_CALL(0x03),
    MUSIC_ACTIVE(0x04),
    FM_ACTIVE(0x05),
    EMERGENCY(0x06);

    companion object {
        infix fun from(value: Int): State? {
            values().forEach { if (it.value == value) return it }
            return null
        }
    }
}
