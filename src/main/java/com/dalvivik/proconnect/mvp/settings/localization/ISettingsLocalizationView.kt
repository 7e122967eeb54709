package com.dalvivik.proconnect.mvp.settings.localization

import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam.FMRegion
import com.weldetro.bluetooth.packet.messeges.settings.structures.Language
import com.dalvivik.proconnect.base.view.IBaseView

/**
 * Language and FM band screen callbacks, from the headset's user config.
 */
interface ISettingsLocalizationView : IBaseView {
    fun onSelectedFMBandChange(fmBand: FMRegion)
    fun onSelectedLanguageChange(language: Language)
}
