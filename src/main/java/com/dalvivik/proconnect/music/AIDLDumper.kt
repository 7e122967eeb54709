package com.dalvivik.proconnect.music

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.provider.MediaStore
import com.dalvivik.proconnect.music.model.SongBean

/**
 * The phone's music player: plays the music files MediaStore lists, one at a time, with a
 * MediaPlayer. Every change of song or of playing state is sent as an ACTION_PLAYER_UPDATE
 * broadcast inside the app, which MusicService listens to.
 */
class AIDLDumper private constructor() {

    companion object {
        const val ACTION_PLAYER_UPDATE = "com.dalvivik.proconnect.music.PLAYER_UPDATE"

        private val instance = AIDLDumper()

        /**
         * A null activity returns the player as it is. A new application context (a new app
         * process) starts the player over.
         */
        fun getInstance(context: Activity?): AIDLDumper {
            context?.applicationContext?.let {
                if (it != instance.context) {
                    instance.release()
                    instance.songs = emptyList()
                    instance.currentIndex = 0
                    instance.context = it
                }
            }
            return instance
        }
    }

    private var context: Context? = null
    private var songs: List<SongBean> = emptyList()
    private var currentIndex = 0
    private var mediaPlayer: MediaPlayer? = null

    val isPlaying: Boolean
        get() = mediaPlayer?.isPlaying == true

    val currentSong: SongBean?
        get() = songs.getOrNull(currentIndex)

    /**
     * Playback position of the current song in milliseconds; null until a song is loaded.
     */
    val position: Int?
        get() = mediaPlayer?.currentPosition

    /**
     * Reads the music files from MediaStore again. The current song stays current if it is still
     * listed.
     */
    fun loadSongs() {
        val resolver = context?.contentResolver ?: return
        val projection = arrayOf(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ALBUM_ID
        )
        val list = mutableListOf<SongBean>()
        resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
            MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE)?.use {
            while (it.moveToNext()) {
                list.add(SongBean(it.getLong(0), it.getString(1), it.getString(2), it.getInt(3), it.getLong(4)))
            }
        }
        val currentId = currentSong?.id
        songs = list
        currentIndex = list.indexOfFirst { it.id == currentId }.coerceAtLeast(0)
    }

    fun playPause() {
        if (isPlaying) pause() else play()
    }

    fun play() {
        if (mediaPlayer == null) prepareCurrentSong()
        mediaPlayer?.let {
            it.start()
            sendUpdate()
        }
    }

    fun pause() {
        mediaPlayer?.let {
            if (it.isPlaying) it.pause()
            sendUpdate()
        }
    }

    fun next() {
        changeSong(currentIndex + 1)
    }

    fun previous() {
        changeSong(currentIndex - 1)
    }

    fun seekTo(position: Int) {
        mediaPlayer?.seekTo(position)
    }

    /**
     * The list wraps around at both ends; a song that was playing goes on with the new one.
     */
    private fun changeSong(index: Int) {
        if (songs.isEmpty()) return
        val wasPlaying = isPlaying
        currentIndex = (index + songs.size) % songs.size
        prepareCurrentSong()
        if (wasPlaying) mediaPlayer?.start()
        sendUpdate()
    }

    private fun prepareCurrentSong() {
        release()
        val song = currentSong ?: return
        val appContext = context ?: return
        mediaPlayer = MediaPlayer().apply {
            setDataSource(appContext, song.uri)
            prepare()
            // At the end of a song the next one plays.
            setOnCompletionListener {
                next()
                play()
            }
        }
    }

    private fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
    }

    private fun sendUpdate() {
        context?.let {
            it.sendBroadcast(Intent(ACTION_PLAYER_UPDATE).setPackage(it.packageName))
        }
    }
}
