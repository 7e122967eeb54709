/*
 * Holds an optional MusicService that is built from an activity and the view attached at that
 * moment. Each control method makes one null-safe call on it. initMusicService must run after the
 * view is attached, or the service gets whatever view the presenter holds then.
 */
package com.dalvivik.proconnect.mvp.quick_access.audio

import android.app.Activity
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.services.AudioRequest
import com.dalvivik.proconnect.services.MusicService

/**
 * Forwards the music controls to MusicService. Every call does nothing until initMusicService
 * creates the service.
 */
class MusicPresenter : BasePresenter<IMusicView>() {

    private var musicService: MusicService? = null

    /**
     * The playback position of the current song, null before one is loaded.
     */
    val currentDuration: Int?
        get() = musicService?.getLastSongPosition()

    /**
     * Returns the same value as currentDuration, both read from getLastSongPosition.
     */
    val lastSongPosition: Int?
        get() = musicService?.getLastSongPosition()

    fun initMusicService(activity: Activity?) {
        // A second call replaces the held service with a new one.
        musicService = MusicService(activity, view)
    }

    fun requestPermissionForMediaFiles() {
        musicService?.requestPermissionForMusicPlayer()
    }

    fun checkPermissionStates() {
        musicService?.checkPermissionStates()
    }

    fun playPauseMusic() {
        musicService?.sendMusicRequest(AudioRequest.PLAY_PAUSE)
    }

    fun playNextTrack() {
        musicService?.sendMusicRequest(AudioRequest.NEXT)
    }

    fun playPreviousTrack() {
        musicService?.sendMusicRequest(AudioRequest.PREVIOUS)
    }

    fun seekToCurentPosition(position: Int) {
        musicService?.seekTo(position)
    }

    fun unregisterMusicService() {
        musicService?.unregisterServiceBroadcast()
    }

    /**
     * Left empty: updates reach the view through the MusicService built with it, not through
     * subscriptions here.
     */
    override fun subscribeToUpdates() {
    }

    override fun unsubscribeFromUpdates() {
    }
}
