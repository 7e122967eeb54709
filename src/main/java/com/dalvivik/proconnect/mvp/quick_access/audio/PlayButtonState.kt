package com.dalvivik.proconnect.mvp.quick_access.audio

/**
 * What the play button of a music or radio pane shows.
 */
enum class PlayButtonState {
    PLAY,
    PAUSE,
    SCAN_UP,
    SCAN_DOWN
}
