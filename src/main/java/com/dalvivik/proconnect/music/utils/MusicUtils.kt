package com.dalvivik.proconnect.music.utils

import java.util.Locale

/**
 * Formatting for the music player.
 */
object MusicUtils {

    /**
     * Milliseconds as minutes and seconds, e.g. 185000 as "3:05".
     */
    fun getFormatTimeMillis(millis: Int): String {
        val seconds = millis / 1000
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60)
    }
}
