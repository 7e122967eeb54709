package com.dalvivik.proconnect.mvp.music

/**
 * Whether music plays (ON) or not (OFF).
 */
enum class MusicState {
    ON,
    OFF
}
