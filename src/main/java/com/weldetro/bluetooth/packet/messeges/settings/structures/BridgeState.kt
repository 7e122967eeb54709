/*
 * Maps bridge state codes 0 to 2 to constants; from does a linear search over values and yields
 * null for unmatched codes.
 */
package com.weldetro.bluetooth.packet.messeges.settings.structures

enum class BridgeState(val value: Int) {
    IDLE(0x00),
    ACTIVE(0x01),
    PENDING(0x02);

    companion object {
        infix fun from(value: Int): BridgeState? {
            values().forEach { if (it.value == value) return it }
            return null
        }
    }
}
