/*
 * Parses and rebuilds the user configuration record. Its three payload bytes pack the DMC group
 * channel, the selected language, the voice activity and microphone sensitivities, and a set of
 * on/off feature flags. The constructor reads each byte through a bit map into the public fields.
 * dataToSend packs those fields back into the bit positions that the constructor reads, so a
 * parsed record can be changed and sent back. Sending needs the language, the FM region and both
 * sensitivities to be non-null.
 */
package com.weldetro.bluetooth.packet.messeges.settings.configs

import android.util.Log
import com.weldetro.bluetooth.extensions.bitfieldsToByte
import com.weldetro.bluetooth.extensions.getBitBoolMap
import com.weldetro.bluetooth.extensions.toInt
import com.weldetro.bluetooth.packet.messeges.settings.ConfigsParam
import com.weldetro.bluetooth.packet.messeges.settings.structures.ConfigType
import com.weldetro.bluetooth.packet.messeges.settings.structures.Language

class UserConfigParam(data: List<Byte>) : ConfigsParam(data) {
    /**
     * Payload index of the first config byte. Its bits 7 to 4 hold the DMC group channel and bits
     * 3 to 0 the selected language.
     */
    private val user_config0 = 1
    private val dmc_group_channel_mask = 0xF0
    private val selected_language_offset = 3 downTo 0

    private val user_config1 = 2
    /**
     * Ranges are written high to low. Bits 7 and 6 hold the voice activity sensitivity and bits 5
     * and 4 the microphone sensitivity, matching the shifts of 6 and 4 in makeBitfieldConfig1.
     */
    private val voice_activity_offset = 7 downTo 6
    private val microphone_sensetivty_offset = 5 downTo 4
    private val asr_offset = 3
    private val voice_prompts_offset = 2
    private val fm_radio_region_offset = 1
    private val fm_rds_enabled_offset = 0

    /**
     * In the third config byte the flags use bits 7 down to 3. Bits 2 to 0 are neither read nor
     * written.
     */
    private val user_config2 = 3
    private val dmc_audio_mixing_offset = 7
    private val two_way_radio_offset = 6
    private val level_depend_offset = 5
    private val self_hearing_offset = 4
    private val two_way_saring_offset = 3

    /**
     * Starts at 0 rather than null. The other nullable fields start as null and stay null when the
     * data is too short to parse.
     */
    var dmcGroupChannel: Int? = 0

    var selectedLanguage: Language? = null

    var voiceActivitySensetivity: Sensetivity? = null
    var microphoneSensetivity: Sensetivity? = null
    var isASREnable: Boolean = false
    var isVoicePromptsEnabled: Boolean = false
    var fmRegion: FMRegion? = null
    var isFMRDSEnabled: Boolean = false

    var isDMCAudioMixEnable: Boolean = false
    var is2WayRadioEnable: Boolean = false
    var isLevelDependEnable: Boolean = false
    var isSelfHearingEnable: Boolean = false
    var is2WayRadioSharingEnable: Boolean = false

    init {
       // The reads reach payload index 3, and this size check on data guards them. With shorter
       // data every field keeps its default.
       if (data.size > user_config2) {
           val config0BitFieldMap = payloadData[user_config0].getBitBoolMap()
           dmcGroupChannel = parseDMCChannel(payloadData[user_config0])
           selectedLanguage = Language.from(config0BitFieldMap.bitfieldsToByte(selected_language_offset))

           val config1BitFieldMap = payloadData[user_config1].getBitBoolMap()
           // Sensetivity.from returns null for any value other than 0, 1 or 2.
           voiceActivitySensetivity = Sensetivity.from(config1BitFieldMap.bitfieldsToByte(voice_activity_offset))
           microphoneSensetivity = Sensetivity.from(config1BitFieldMap.bitfieldsToByte(microphone_sensetivty_offset))
           isASREnable = config1BitFieldMap.get(asr_offset)
           isVoicePromptsEnabled = config1BitFieldMap.get(voice_prompts_offset)

           // The single region bit is turned into an Int and looked up in FMRegion, whose
           // constants cover 0 (WORLDWIDE) and 1 (JAPAN).
           fmRegion = FMRegion.from(config1BitFieldMap.get(fm_radio_region_offset).toInt())
           isFMRDSEnabled = config1BitFieldMap.get(fm_rds_enabled_offset)

           val config2BitFieldMap = payloadData[user_config2].getBitBoolMap()
           isDMCAudioMixEnable = config2BitFieldMap.get(dmc_audio_mixing_offset)
           is2WayRadioEnable = config2BitFieldMap.get(two_way_radio_offset)
           isLevelDependEnable = config2BitFieldMap.get(level_depend_offset)
           isSelfHearingEnable = config2BitFieldMap.get(self_hearing_offset)
           is2WayRadioSharingEnable = config2BitFieldMap.get(two_way_saring_offset)

           Log.d(TAG, "dmcGroupChannel - $dmcGroupChannel")
           Log.d(TAG, "selectedLanguage - ${selectedLanguage?.name}")
           Log.d(TAG, "voiceActivitySensetivity - ${voiceActivitySensetivity?.name}")
           Log.d(TAG, "microphoneSensetivity - ${microphoneSensetivity?.name}")
           Log.d(TAG, "isASREnable - $isASREnable")
           Log.d(TAG, "isVoicePromptsEnabled - $isVoicePromptsEnabled")
           Log.d(TAG, "isFMRDSEnabled - $isFMRDSEnabled")
           Log.d(TAG, "fmRegion - $fmRegion")
           Log.d(TAG, "isDMCAudioMixEnable - $isDMCAudioMixEnable")
           Log.d(TAG, "is2WayRadioEnable - $is2WayRadioEnable")
           Log.d(TAG, "isLevelDependEnable - $isLevelDependEnable")
           Log.d(TAG, "isSelfHearingEnable - $isSelfHearingEnable")
           Log.d(TAG, "is2WayRadioSharingEnable - $is2WayRadioSharingEnable")
       }
    }

    override val configType: ConfigType
        get() = ConfigType.CAIP_CFG_PARAM_USER_CONFIG

    /**
     * The type id and the three config bytes that dataToSend writes.
     */
    override val recordSize: Int
        get() = 4

    /**
     * Writes the type id and then the three config bytes in payload order, giving the four bytes
     * stated by recordSize.
     */
    override fun dataToSend(): List<Byte> {
        val partialData = mutableListOf<Byte>()

        partialData.add(configType.id)
        partialData.add(makeBitfieldConfig0().toByte())
        partialData.add(makeBitfieldConfig1().toByte())
        partialData.add(makeBitfieldConfig2().toByte())

        return partialData
    }

    private fun makeBitfieldConfig0() : Int {
        // This !! and the ones in makeBitfieldConfig1 throw NullPointerException when the field
        // was never parsed or set. selectedLanguage, fmRegion and both sensitivities must
        // therefore be filled before dataToSend.
        val languageBit = selectedLanguage!!.value.toInt()
        // Example: channel 10 with a language of value 3 gives 0xA0 or 0x03 = 0xA3. A channel
        // above 15 spills past bit 7, and toByte drops those bits.
        val dmcGroupChannelBit = dmcGroupChannel!! shl 4
        return languageBit or dmcGroupChannelBit
    }

    private fun makeBitfieldConfig1() : Int {
        val fmRDSEnablebit = isFMRDSEnabled.toInt()
        val fmRegionBit = fmRegion!!.value shl fm_radio_region_offset
        val voicePromptsBit = isVoicePromptsEnabled.toInt() shl voice_prompts_offset
        val asrBit = isASREnable.toInt() shl asr_offset
        val micSensetivityBit = microphoneSensetivity!!.value.toInt() shl 4
        val vaSensetivityBit = voiceActivitySensetivity!!.value.toInt() shl 6
        // Example: HIGH voice activity (2 shl 6 = 0x80), MEDIUM microphone (1 shl 4 = 0x10), ASR,
        // voice prompts and RDS on, with the WORLDWIDE region, give 0x80 or 0x10 or 0x08 or 0x04
        // or 0x01 = 0x9D.
        return fmRDSEnablebit or
                fmRegionBit or
                voicePromptsBit or
                asrBit or
                micSensetivityBit or
                vaSensetivityBit
    }

    private fun makeBitfieldConfig2() : Int {
        val dmcAudioMixBit = isDMCAudioMixEnable.toInt() shl dmc_audio_mixing_offset
        val twoWayRadioBit = is2WayRadioEnable.toInt() shl two_way_radio_offset
        val levelDependBit = isLevelDependEnable.toInt() shl level_depend_offset
        val selfHearingBit = isSelfHearingEnable.toInt() shl self_hearing_offset
        val twoWayRadioSharingBit = is2WayRadioSharingEnable.toInt() shl two_way_saring_offset
       // Only bits 7 to 3 are set. For example, audio mixing and self hearing on with the other
       // flags off gives 0x80 or 0x10 = 0x90.
       return dmcAudioMixBit or
               twoWayRadioBit or
               levelDependBit or
               selfHearingBit or
               twoWayRadioSharingBit
    }

    // The DMC group channel is kept in the upper four bits
    private fun parseDMCChannel(bitfield: Byte) : Int =
        (bitfield.toInt() and dmc_group_channel_mask) shr 4

    override val TAG: String
        get() = "UserConfigParam"

    enum class Sensetivity(val value: Byte) {
        LOW(0x00),
        MEDIUM(0x01),
        HIGH(0x02);

        companion object {
            /**
             * Searches the three constants in turn. An unknown value gives null rather than an
             * exception.
             */
            fun from(value: Byte): Sensetivity? = Sensetivity.values().firstOrNull { it.value == value }
        }
    }

    enum class FMRegion(val value: Int) {
        WORLDWIDE(0x00),
        JAPAN(0x01);

        companion object {
            fun from(value: Int): FMRegion? = FMRegion.values().firstOrNull { it.value == value }
        }
    }

    /**
     * Every instance hashes to 1. This matches equals below, which treats any two UserConfigParam
     * objects as equal whatever their fields hold, so a hash set keeps at most one of them.
     */
    override fun hashCode(): Int {
        return user_config0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        return true
    }

    /**
     * Compares all thirteen decoded fields, so unlike equals, two instances differ here when any
     * setting differs. The class check runs before the cast, so the cast cannot fail.
     */
    fun deepEquals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as UserConfigParam

        if (dmcGroupChannel != other.dmcGroupChannel) return false
        if (selectedLanguage != other.selectedLanguage) return false
        if (voiceActivitySensetivity != other.voiceActivitySensetivity) return false
        if (microphoneSensetivity != other.microphoneSensetivity) return false
        if (isASREnable != other.isASREnable) return false
        if (isVoicePromptsEnabled != other.isVoicePromptsEnabled) return false
        if (isFMRDSEnabled != other.isFMRDSEnabled) return false
        if (fmRegion != other.fmRegion) return false
        if (isDMCAudioMixEnable != other.isDMCAudioMixEnable) return false
        if (is2WayRadioEnable != other.is2WayRadioEnable) return false
        if (is2WayRadioSharingEnable != other.is2WayRadioSharingEnable) return false
        if (isLevelDependEnable != other.isLevelDependEnable) return false
        if (isSelfHearingEnable != other.isSelfHearingEnable) return false

        return true
    }
}
