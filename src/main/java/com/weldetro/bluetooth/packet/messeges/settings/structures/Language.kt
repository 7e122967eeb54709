package com.weldetro.bluetooth.packet.messeges.settings.structures

import java.util.Locale

/**
 * Voice prompt languages of the headset, numbered as in the supported languages bitfield.
 */
enum class Language(val value: Byte, val locale: Locale) {
    ENGLISH_US(0x00, Locale.US),
    ENGLISH_UK(0x01, Locale.UK),
    SPANISH(0x02, Locale("es")),
    FRENCH(0x03, Locale.FRENCH),
    GERMAN(0x04, Locale.GERMAN),
    ITALIAN(0x05, Locale.ITALIAN),
    PORTUGUESE(0x06, Locale("pt")),
    DUTCH(0x07, Locale("nl")),
    RUSSIAN(0x08, Locale("ru")),
    JAPANESE(0x09, Locale.JAPANESE),
    CHINESE(0x0A, Locale.CHINESE),
    HEBREW(0x0B, Locale("he"));

    companion object {
        /**
         * An unknown value falls back to English (US).
         */
        fun from(value: Byte): Language = values().firstOrNull { it.value == value } ?: ENGLISH_US
    }
}
