/*
 * Maps unicast parameter codes 0 to 2 to SET, START and STOP; from returns null when no constant
 * matches.
 */
package com.weldetro.bluetooth.packet.messeges.settings.structures

enum class UnicastParameter(val value: Int) {
    SET(0x00),
    START(0x01),
    STOP(0x02);

    companion object {
        infix fun from(value: Int): UnicastParameter? {
            values().forEach { if (it.value == value) return it }
            return null
        }
    }
}
