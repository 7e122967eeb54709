package com.dalvivik.proconnect.mvp.settings.localization.fm_band

import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam.FMRegion
import com.dalvivik.proconnect.base.view.IBaseView

/**
 * FM band screen callback: the band the headset reports.
 */
interface ISettingsFMBandView : IBaseView {
    fun onSelectedFMBandChange(fmBand: FMRegion)
}
