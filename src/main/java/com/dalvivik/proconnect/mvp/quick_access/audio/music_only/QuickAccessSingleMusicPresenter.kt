/*
 * Holds one MusicService and turns the fragment's actions into AudioRequest values or permission
 * calls on it. initMusicService must run before anything else has effect; until then every call is
 * a no-op through safe calls, and getLastSongPosition returns null. The update subscription hooks
 * are left empty.
 */
package com.dalvivik.proconnect.mvp.quick_access.audio.music_only

import android.app.Activity

import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.mvp.quick_access.audio.IMusicView
import com.dalvivik.proconnect.services.AudioRequest
import com.dalvivik.proconnect.services.MusicService

class QuickAccessSingleMusicPresenter : BasePresenter<IMusicView>() {
    companion object {
        fun createPresenter() = QuickAccessSingleMusicPresenter()
    }

    /**
     * Null until initMusicService runs; every method below safe-calls it.
     */
    private var musicService: MusicService? = null

    fun initMusicService(activity: Activity?) {
        // Hands the service the view attached at this moment, so the fragment's view must be
        // attached before this call.
        musicService = MusicService(activity, view)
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

    fun unregisterMusicService() {
        // The reference is kept after unregistering, so later requests still reach this same
        // instance.
        musicService?.unregisterServiceBroadcast()
    }

    /**
     * Null when no service exists. The value comes from getLastSongPosition.
     */
    fun getLastSongPosition(): Int? {
        return musicService?.getLastSongPosition()
    }

    fun requestPermissionForMediaFiles() {
        musicService?.requestPermissionForMusicPlayer()
    }

    fun checkPermissionStates() {
        musicService?.checkPermissionStates()
    }

    override fun subscribeToUpdates() {

    }

    override fun unsubscribeFromUpdates() {

    }
}
