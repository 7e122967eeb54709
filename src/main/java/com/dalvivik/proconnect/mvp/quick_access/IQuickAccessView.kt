package com.dalvivik.proconnect.mvp.quick_access

import com.dalvivik.proconnect.base.view.IBaseView
import com.dalvivik.proconnect.mvp.quick_access.audio.AudioFragmentType

/**
 * Quick access screen updates from QuickAccessPresenter: audio pane and battery.
 */
interface IQuickAccessView : IBaseView {
    fun changeAudioFragment(audio: AudioFragmentType)
    fun onSetupAudioFragment(isFMEnabled: Boolean)
    fun onUpdateBatteryState(isCharging: Boolean, percentage: Int, isLiOn: Boolean)
}
