/*
 * Builds the ordered list of entries for the voice command list: an opening header with a
 * formatted intro, then Basic, Intercom, Phone and Music sections, and an FM radio section only
 * when isFmAvailable is true. Each command phrase is read in the requested locale through a
 * configuration context built by getConfigurationByLocale. Descriptions stay as resource ids,
 * which are resolved later by whatever displays them. The returned list is a read-only copy.
 */
package com.dalvivik.proconnect.utils

import android.content.Context
import android.content.res.Configuration

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.mvp.settings.list_of_voice_commands.VoiceCommandModel

import java.util.Locale

object VoiceCommandsUtils {

    /**
     * Entries are added in display order. Each section header is an entry with isSectionEvent
     * true, followed by its command entries. The last Basic command turns its divider off. With
     * isFmAvailable false, the list ends after Previous Track.
     */
    fun getListOfVoiceCommands(context: Context, locale: Locale, isFmAvailable: Boolean): List<VoiceCommandModel> {
        val list = mutableListOf<VoiceCommandModel>()

        // The opening header formats its description with Locale.getDefault() and strings from
        // context itself, not with locale. It fills the activation phrase into the description
        // template.
        list.add(VoiceCommandModel(Locale.getDefault().let { loc ->
            String.format(loc, context.getString(R.string.voiceCommandsCommonAdvancedDescription), context.getString(R.string.voiceCommandsCommonAdvancedActivation))
        }, R.string.voiceCommandsBasicOperationsTitle, 0, isDescriptionEvent = true, isSectionEvent = true, showDivider = false))
        list.add(VoiceCommandModel(command = getStringByLocale(context, R.string.voiceCommandsBasicOperationsCommandList, locale), commandDescription = R.string.voiceCommandsBasicOperationsCommandListDescription))
        list.add(VoiceCommandModel(command = getStringByLocale(context, R.string.voiceCommandsBasicOperationsAdvancedBatteryStatus, locale), commandDescription = R.string.voiceCommandsBasicOperationsBatteryStatusDescription))
        list.add(VoiceCommandModel(command = getStringByLocale(context, R.string.voiceCommandsBasicOperationsVolumeUp, locale), commandDescription = R.string.voiceCommandsBasicOperationsVolumeUpDescription))
        list.add(VoiceCommandModel(command = getStringByLocale(context, R.string.voiceCommandsBasicOperationsVolumeDown, locale), commandDescription = R.string.voiceCommandsBasicOperationsVolumeDownDescription))
        list.add(VoiceCommandModel(command = getStringByLocale(context, R.string.voiceCommandsBasicOperationsMuteAudio, locale), commandDescription = R.string.voiceCommandsBasicOperationsMuteAudioDescription))
        list.add(VoiceCommandModel(command = getStringByLocale(context, R.string.voiceCommandsBasicOperationsUnmuteAudio, locale), commandDescription = R.string.voiceCommandsBasicOperationsUnmuteAudioDescription))
        list.add(VoiceCommandModel(command = getStringByLocale(context, R.string.voiceCommandsBasicOperationsAssistantOkGoogle, locale), commandDescription = R.string.voiceCommandsBasicOperationsAssistantDescription, showDivider = false))

        // The Intercom and Phone headers pass null as the first argument, so they carry a title
        // and no description text.
        list.add(VoiceCommandModel(null, R.string.voiceCommandsIntercomOperationsTitle, 0, isDescriptionEvent = false, isSectionEvent = true, showDivider = false))
        list.add(VoiceCommandModel(command = getStringByLocale(context, R.string.voiceCommandsIntercomOperationsPrivateChatOn, locale), commandDescription = R.string.voiceCommandsIntercomOperationsPrivateChatOnDescription))
        list.add(VoiceCommandModel(command = getStringByLocale(context, R.string.voiceCommandsIntercomOperationsPrivateChatOff, locale), commandDescription = R.string.voiceCommandsIntercomOperationsPrivateChatOffDescription))
        list.add(VoiceCommandModel(command = getStringByLocale(context, R.string.voiceCommandsIntercomOperationsChannels, locale), commandDescription = R.string.voiceCommandsIntercomOperationsChannelsDescription))

        list.add(VoiceCommandModel(null, R.string.voiceCommandsPhoneOperationsTitle, 0, isDescriptionEvent = false, isSectionEvent = true, showDivider = false))
        list.add(VoiceCommandModel(command = getStringByLocale(context, R.string.voiceCommandsPhoneOperationsRedialNumber, locale), commandDescription = R.string.voiceCommandsPhoneOperationsRedialNumberDescription))
        list.add(VoiceCommandModel(command = getStringByLocale(context, R.string.voiceCommandsPhoneOperationsSpeedDial, locale), commandDescription = R.string.voiceCommandsPhoneOperationsSpeedDialDescription))
        list.add(VoiceCommandModel(command = getStringByLocale(context, R.string.voiceCommandsPhoneOperationsEmergency, locale), commandDescription = R.string.voiceCommandsPhoneOperationsEmergencyDescription))
        list.add(VoiceCommandModel(command = getStringByLocale(context, R.string.voiceCommandsPhoneOperationsAnswer, locale), commandDescription = R.string.voiceCommandsPhoneOperationsAnswerDescription))
        list.add(VoiceCommandModel(command = getStringByLocale(context, R.string.voiceCommandsPhoneOperationsIgnore, locale), commandDescription = R.string.voiceCommandsPhoneOperationsIgnoreDescription))

        // The Music and FM headers use the model's default values for every argument not named
        // here.
        list.add(VoiceCommandModel(sectionName = R.string.voiceCommandsMusicOperationsTitle, isSectionEvent = true))
        list.add(VoiceCommandModel(command = getStringByLocale(context, R.string.voiceCommandsMusicOperationsAdvancedMusicOn, locale), commandDescription = R.string.voiceCommandsMusicOperationsMusicOnDescription))
        list.add(VoiceCommandModel(command = getStringByLocale(context, R.string.voiceCommandsMusicOperationsAdvancedMusicOff, locale), commandDescription = R.string.voiceCommandsMusicOperationsMusicOffDescription))
        list.add(VoiceCommandModel(command = getStringByLocale(context, R.string.voiceCommandsMusicOperationsAdvancedNextTrack, locale), commandDescription = R.string.voiceCommandsMusicOperationsNextTrackDescription))
        list.add(VoiceCommandModel(command = getStringByLocale(context, R.string.voiceCommandsMusicOperationsAdvancedPreviousTrack, locale), commandDescription = R.string.voiceCommandsMusicOperationsPreviousTrackDescription))

        // The FM section adds one header and four commands, taking the list from 24 entries to 29.
        if (isFmAvailable) {
            list.add(VoiceCommandModel(sectionName = R.string.voiceCommandsFmRadioOperationsTitle, isSectionEvent = true))
            list.add(VoiceCommandModel(command = getStringByLocale(context, R.string.voiceCommandsFmRadioOperationsAdvancedRadioOn, locale), commandDescription = R.string.voiceCommandsFmRadioOperationsRadioOnDescription))
            list.add(VoiceCommandModel(command = getStringByLocale(context, R.string.voiceCommandsFmRadioOperationsAdvancedRadioOff, locale), commandDescription = R.string.voiceCommandsFmRadioOperationsRadioOffDescription))
            list.add(VoiceCommandModel(command = getStringByLocale(context, R.string.voiceCommandsFmRadioOperationsAdvancedNextStation, locale), commandDescription = R.string.voiceCommandsFmRadioOperationsNextStationDescription))
            list.add(VoiceCommandModel(command = getStringByLocale(context, R.string.voiceCommandsFmRadioOperationsAdvancedPreviousStation, locale), commandDescription = R.string.voiceCommandsFmRadioOperationsPreviousStationDescription))
        }

        // toList returns a new list, so later changes to the builder cannot reach the caller.
        return list.toList()
    }

    // Reads the string in the given locale and puts the activation phrase of the current locale in place of the first match
    private fun getStringByLocale(context: Context, stringRes: Int, locale: Locale): String {
        // A new configuration context is created on every call and nothing is cached, so building
        // the list creates 19 of them, or 23 with FM.
        val con = context.createConfigurationContext(getConfigurationByLocale(context, locale))
        var text = con.resources.getString(stringRes)

        // The phrase is looked for in the requested locale and replaced with the current locale's.
        val subText = con.getString(R.string.voiceCommandsCommonAdvancedActivation)
        // If the requested locale's phrase is absent, the text is returned unchanged.
        if (text.contains(subText)) {
            val start = text.indexOf(subText)
            val end = start + subText.length
            val replacement = context.getString(R.string.voiceCommandsCommonAdvancedActivation)
            // Only the first occurrence is replaced, and substring(end, text.length) keeps the
            // rest. For a 20-character text with a 5-character phrase at index 3, the result is
            // text[0..3) + replacement + text[8..20).
            text = StringBuffer().append(text.substring(0, start)).append(replacement).append(text.substring(end, text.length)).toString()
        }

        return text
    }

    /**
     * The context's configuration is copied before the locale is set, so the live Configuration of
     * context stays unchanged. Only the copy carries locale.
     */
    private fun getConfigurationByLocale(context: Context, locale: Locale): Configuration {
        val conf = context.resources.configuration
        val localConf = Configuration(conf)
        localConf.setLocale(locale)
        return localConf
    }

}
