package com.dalvivik.proconnect.mvp.quick_access

/**
 * Implemented by the quick access activity; the audio panes call it to switch between music and
 * radio.
 */
interface QuickAccessAudioFragmentChangeListener {
    fun triggerMusic()
    fun triggerRadio()
}
