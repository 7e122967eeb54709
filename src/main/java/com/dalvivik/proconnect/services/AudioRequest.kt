package com.dalvivik.proconnect.services

/**
 * Requests MusicService passes to the phone's music player.
 */
enum class AudioRequest {
    PLAY_PAUSE,
    NEXT,
    PREVIOUS
}
