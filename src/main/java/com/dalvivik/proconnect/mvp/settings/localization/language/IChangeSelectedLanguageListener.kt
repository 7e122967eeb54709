package com.dalvivik.proconnect.mvp.settings.localization.language

import com.weldetro.bluetooth.packet.messeges.settings.structures.Language

/**
 * A tap on a language row.
 */
interface IChangeSelectedLanguageListener {
    fun selectlanguageToDevice(language: Language?)
}
