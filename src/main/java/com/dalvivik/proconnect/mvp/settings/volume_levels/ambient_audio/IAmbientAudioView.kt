package com.dalvivik.proconnect.mvp.settings.volume_levels.ambient_audio

import com.dalvivik.proconnect.base.view.IBaseView

/**
 * Ambient audio screen callbacks: the mode the headset reports.
 */
interface IAmbientAudioView : IBaseView {
    fun levelDependent()
    fun selfHearing()
    fun none()
}
