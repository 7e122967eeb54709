package com.dalvivik.proconnect.mvp.music

/**
 * The states of the music screen; the player is the only one.
 */
enum class MusicScreenState {
    PLAYER
}
