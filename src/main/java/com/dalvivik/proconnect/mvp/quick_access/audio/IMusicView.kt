package com.dalvivik.proconnect.mvp.quick_access.audio

import com.dalvivik.proconnect.base.view.IBaseView
import com.dalvivik.proconnect.music.model.SongBean

/**
 * A view of the phone's music player, updated by MusicService.
 */
interface IMusicView : IBaseView {
    fun accessToMusicPlayerGranted()
    fun accessToMusicPlayerDenied()
    fun updatePlayButtonState(state: PlayButtonState)
    fun updateSongInfo(song: SongBean)
    fun updateProgressDurationInfo(currentDuration: Int?)
}
