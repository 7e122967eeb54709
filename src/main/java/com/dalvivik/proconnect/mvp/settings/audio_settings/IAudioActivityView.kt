package com.dalvivik.proconnect.mvp.settings.audio_settings

import com.dalvivik.proconnect.base.view.IBaseView

/**
 * Audio settings screen callback: the mixing switches and sensitivities from the user config.
 */
interface IAudioActivityView : IBaseView {
    fun setupViewState(intercomMixing: Boolean, twoWayMixing: Boolean, twoWaySharing: Boolean, micSens: Int, vadSens: Int)
}
