package com.dalvivik.proconnect.mvp.settings.volume_levels.ambient_audio

/**
 * The ambient audio modes the user can choose.
 */
interface IAmbientAudioPresenter {
    fun levelDependent()
    fun selfHearing()
    fun none()
}
