/*
 * Maps connectivity module codes to constants; from returns null for unknown codes, including 0x00
 * and 0x08, which have no constant here.
 */
package com.weldetro.bluetooth.packet.messeges.settings.structures

enum class ConnectivityModule(val value: Int) {
    HFP(0x01),
    GPS(0x02),
    IC(0x03),
    A2DP(0x04),
    AUX(0x05),
    MUSIC_SHARING(0x06),
    FM(0x07),
    DMC_UNICAST(0x09),
    BRIDGE(0x0A),
    FM_SHARING(0x0B),
    GROUPING_ACTIVE(0x0C),
    EQUALIZER(0x0D);

    companion object {
        infix fun from(value: Int): ConnectivityModule? {
            values().forEach { if (it.value == value) return it }
            return null
        }
    }
}
