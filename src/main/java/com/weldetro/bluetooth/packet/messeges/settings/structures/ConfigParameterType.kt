/*
 * Names configuration parameter codes, with NONE as -1; from looks up a constant by a single
 * received byte.
 */
package com.weldetro.bluetooth.packet.messeges.settings.structures

enum class ConfigParameterType(val value: Int) {
    NONE(-1),
    USER_CONFIG(0x00),
    HARDWARE_CONFIG(0x01),
    VOLUMES(0x02),
    PUBLIC_FIRMWARE_VERSION(0x03),
    SOFTWARE_VERSION(0x04),
    LANGUAGE_LIST(0x05),
    SOFTWARE_VERSION_NEW(0x06),
    FM_STATION(0x80),
    ASR_THRESHOLD(0x81);

    companion object {
        infix fun from(value: Byte): ConfigParameterType? {
            // Compares after narrowing to Byte, so the byte -128 matches FM_STATION's 0x80 and the
            // byte 0xFF matches NONE's -1.
            values().forEach { if (it.value.toByte() == value) return it }
            return null
        }
    }

}
