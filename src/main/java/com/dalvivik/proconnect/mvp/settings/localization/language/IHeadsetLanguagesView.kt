package com.dalvivik.proconnect.mvp.settings.localization.language

import com.weldetro.bluetooth.packet.messeges.settings.structures.Language
import com.dalvivik.proconnect.base.view.IBaseView

import java.util.ArrayList

/**
 * Headset language screen callbacks: the supported list and the selected language.
 */
interface IHeadsetLanguagesView : IBaseView {
    fun onSelectedLanguageChange(language: Language)
    fun updateUiWithListOfSupportedLanguages(languages: ArrayList<Language>, selected: Language?)
}
