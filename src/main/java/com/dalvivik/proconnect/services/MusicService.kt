/*
 * Wraps the player that AIDLDumper.getInstance returns and passes its state to an optional music
 * view. Construction loads songs when storage reading is allowed. When both an activity and a view
 * are given, it also registers a receiver for player updates and draws the view once. Each player
 * broadcast, each permission grant and construction itself call updateView, which refreshes the
 * song and the button and restarts the one-second progress loop while playing.
 * unregisterServiceBroadcast stops that loop and drops the receiver.
 */
package com.dalvivik.proconnect.services

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.anthonycr.grant.PermissionsResultAction
import com.dalvivik.proconnect.enums.PermissionType
import com.dalvivik.proconnect.music.AIDLDumper
import com.dalvivik.proconnect.mvp.quick_access.audio.IMusicView
import com.dalvivik.proconnect.mvp.quick_access.audio.PlayButtonState
import com.dalvivik.proconnect.utils.PermissionsUtils

/**
 * Controls the phone's music player (AIDLDumper) for one screen, and keeps that screen's view up
 * to date: song, play state and, while playing, the position once a second. Built with a null
 * view it only binds the player to the activity's app.
 */
class MusicService(private val activity: Activity?, private val view: IMusicView?) {

    private val player = AIDLDumper.getInstance(activity)
    /**
     * Tied to the main looper, so progress runs and view updates happen on the UI thread.
     */
    private val progressHandler = Handler(Looper.getMainLooper())
    /**
     * Guards unregisterReceiver, which throws for a receiver that is not registered. This covers a
     * second call and a service built without a view.
     */
    private var isRegistered = false

    /**
     * Runs immediately and then every 1000 ms while the player reports playing. Once playback
     * stops, the next run draws a final position and does not repost, which ends the loop.
     */
    private val progressUpdate = object : Runnable {
        override fun run() {
            player.position?.let { view?.updateProgressDurationInfo(it) }
            if (player.isPlaying) progressHandler.postDelayed(this, 1000)
        }
    }

    private val playerUpdateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            updateView()
        }
    }

    init {
        // Without permission, songs are loaded later by onAccessGranted.
        if (PermissionsUtils.checkPermission(activity, PermissionType.READ_EXTERNAL_STORAGE)) {
            player.loadSongs()
        }
        if (activity != null && view != null) {
            val filter = IntentFilter(AIDLDumper.ACTION_PLAYER_UPDATE)
            // From API 33 a receiver must state whether it is exported. RECEIVER_NOT_EXPORTED
            // limits it to broadcasts sent by this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(playerUpdateReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                activity.registerReceiver(playerUpdateReceiver, filter)
            }
            isRegistered = true
            updateView()
        }
    }

    fun sendMusicRequest(request: AudioRequest) {
        when (request) {
            AudioRequest.PLAY_PAUSE -> player.playPause()
            AudioRequest.NEXT -> player.next()
            AudioRequest.PREVIOUS -> player.previous()
        }
    }

    fun seekTo(position: Int) {
        player.seekTo(position)
    }

    fun unregisterServiceBroadcast() {
        // Removing pending callbacks first stops the progress loop even when no receiver was ever
        // registered.
        progressHandler.removeCallbacks(progressUpdate)
        if (isRegistered) {
            activity?.unregisterReceiver(playerUpdateReceiver)
            isRegistered = false
        }
    }

    /**
     * The playback position of the current song in milliseconds, null before one is loaded.
     */
    fun getLastSongPosition(): Int? {
        return player.position
    }

    /**
     * On grant the player loads songs and the view is told and redrawn. On denial only the view is
     * told.
     */
    fun requestPermissionForMusicPlayer() {
        PermissionsUtils.askPermission(activity, object : PermissionsResultAction() {
            override fun onGranted() {
                onAccessGranted()
            }

            override fun onDenied(permission: String) {
                view?.accessToMusicPlayerDenied()
            }
        }, PermissionType.READ_EXTERNAL_STORAGE)
    }

    /**
     * Shows no prompt and only reports the current permission to the view. When permission is
     * granted, songs are loaded again, even if init already loaded them.
     */
    fun checkPermissionStates() {
        if (PermissionsUtils.checkPermission(activity, PermissionType.READ_EXTERNAL_STORAGE)) {
            onAccessGranted()
        } else {
            view?.accessToMusicPlayerDenied()
        }
    }

    private fun onAccessGranted() {
        player.loadSongs()
        view?.accessToMusicPlayerGranted()
        updateView()
    }

    private fun updateView() {
        if (view == null) return
        player.currentSong?.let { view.updateSongInfo(it) }
        // The button state is PLAY while the player is playing and PAUSE otherwise.
        view.updatePlayButtonState(if (player.isPlaying) PlayButtonState.PLAY else PlayButtonState.PAUSE)
        // Removing before posting means repeated updates never run two progress loops side by
        // side.
        progressHandler.removeCallbacks(progressUpdate)
        if (player.isPlaying) progressHandler.post(progressUpdate)
    }
}
