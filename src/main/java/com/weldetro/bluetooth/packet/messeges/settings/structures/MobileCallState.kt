/*
 * Maps mobile call state codes 0 to 6 to constants, separating active calls with and without SCO;
 * from returns null for negative codes or codes above 6.
 */
package com.weldetro.bluetooth.packet.messeges.settings.structures

enum class MobileCallState(val value: Int) {
    IDLE(0x00),
    ESTABLISHING(0x01),
    ACTIVE_SCO(0x02),
    HOLD(0x03),
    WAITING_3_WAY(0x04),
    ACTIVE_3_WAY(0x05),
    ACTIVE_NO_SCO(0x06);

    companion object {
        infix fun from(value: Int): MobileCallState? {
            values().forEach { if (it.value == value) return it }
            return null
        }
    }
}
