/*
 * Maps byte codes 0 to 2 to group states; from compares bytes directly and returns null for any
 * other byte.
 */
package com.weldetro.bluetooth.packet.messeges.settings.structures

enum class DMCGroupState(val value: Byte) {
    READY(0x00),
    TALK(0x01),
    MUTE(0x02);

    companion object {
        infix fun from(value: Byte): DMCGroupState? {
            values().forEach { if (it.value == value) return it }
            return null
        }
    }
}
