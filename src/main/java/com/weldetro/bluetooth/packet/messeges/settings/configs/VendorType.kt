/*
 * Maps each one-byte vendor code to a constant; from returns null for unknown codes.
 */
package com.weldetro.bluetooth.packet.messeges.settings.configs

enum class VendorType(val value: Byte) {
    CARDO(0),
    SONIS(1),
    UVEX(2),
    SORDIN(3);

    companion object{
        fun from(value: Byte): VendorType? = VendorType.values().firstOrNull { it.value == value }
    }
}
