package com.dalvivik.proconnect.mvp.settings.localization.fm_band

import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam.FMRegion

/**
 * A tap on an FM band row.
 */
interface IChangeFmBandListener {
    fun selectFmBandToDevice(fmBand: FMRegion)
}
