/*
 * Decodes a received record listing which languages the device supports. Two payload bytes form a
 * 16 bit map. Each known language option is kept when the map entry at its numeric value is true.
 * The kept languages are sorted by value and stored in languageList, which stays empty when the
 * data is too short.
 */
package com.weldetro.bluetooth.packet.messeges.settings.configs

import android.util.Log
import com.weldetro.bluetooth.extensions.get16BitBoolMap
import com.weldetro.bluetooth.packet.messeges.settings.ConfigsParam
import com.weldetro.bluetooth.packet.messeges.settings.structures.ConfigType
import com.weldetro.bluetooth.packet.messeges.settings.structures.Language

class SupportedLanguageListConfigParam(data: List<Byte>) : ConfigsParam(data) {
    private val languagesSet = hashSetOf(
        LanguageOptions.english_us,
        LanguageOptions.english_uk,
        LanguageOptions.spanish,
        LanguageOptions.french,
        LanguageOptions.deutsch,
        LanguageOptions.italian,
        LanguageOptions.portuguese,
        LanguageOptions.dutch,
        LanguageOptions.russian,
        LanguageOptions.japanese,
        LanguageOptions.chinese,
        LanguageOptions.hebrew
    )
    var languageList: ArrayList<Language> = ArrayList()
    private val language_offset = 1

    init {
        // The size check on data guards the reads at payload offsets 1 and 2. When it fails, no
        // map is built.
        if (data.size > language_offset + 1) {
            // Two payload bytes form a 16 bit map of supported languages
            val bitField = (payloadData[language_offset].toInt() shl 8) or (payloadData[language_offset + 1].toInt() and 0xFF)
            val bitFieldMap = bitField.get16BitBoolMap()

            val languageList = arrayListOf<Language>()

            // A hash set has no defined iteration order, so the list is sorted afterwards. For
            // example, if only the entries at 0 and 3 are true, the stored list is english_us and
            // then french.
            for (language in languagesSet) {
                if (bitFieldMap.get(language.value.toInt())) languageList.add(Language.from(language.value))
            }

            this.languageList.addAll(sortLanguageList(languageList))

            Log.d(TAG, "languageList - $languageList")
        }
    }

    private fun sortLanguageList(languegeList: ArrayList<Language>) : List<Language> =
        languegeList.sortedBy { it.value }

    override val configType: ConfigType
        get() = ConfigType.CAIP_CFG_PARAM_REGION_LANGUAGE_LIST

    override val recordSize: Int
        get() = 3

    override val TAG: String
        get() = "SupportedLanguageListConfigParam"

    /**
     * Each value serves twice: as the index looked up in the bit map and as the value passed to
     * Language.from.
     */
    private enum class LanguageOptions(val value: Byte) {
        english_us(0x00),
        english_uk(0x01),
        spanish(0x02),
        french(0x03),
        deutsch(0x04),
        italian(0x05),
        portuguese(0x06),
        dutch(0x07),
        russian(0x08),
        japanese(0x09),
        chinese(0x0A),
        hebrew(0x0B),
    }
}
