package com.dalvivik.proconnect.mvp.settings.list_of_voice_commands

/**
 * One row of the voice-command list: a section header (isSectionEvent, with sectionName), which
 * may also carry a description text (isDescriptionEvent, in command), or a command with its
 * description string.
 */
class VoiceCommandModel(
    val command: String? = null,
    val sectionName: Int = 0,
    val commandDescription: Int = 0,
    val isDescriptionEvent: Boolean = false,
    val isSectionEvent: Boolean = false,
    val showDivider: Boolean = true
)
