/*
 * Maps disconnect reason codes 0 to 5 to constants, with NONE as -1; from returns NONE for -1 and
 * null for any code without a constant.
 */
package com.weldetro.bluetooth.packet.messeges.settings.structures

enum class Disconnect(val value: Int) {
    REGULAR(0x00),
    PAIRING(0x01),
    CONFERENCE(0x02),
    VOICE_MENU(0x03),
    SHUT_DOWN(0x04),
    RESET_PAIRING(0x05),
    NONE(-0x01);

    companion object {
        infix fun from(value: Int): Disconnect? {
            values().forEach { if (it.value == value) return it }
            return null
        }
    }
}
