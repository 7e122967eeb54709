package com.dalvivik.proconnect.mvp.quick_access.audio

/**
 * The audio panes of quick access; the name is also the pane's fragment tag.
 */
enum class AudioFragmentType {
    MUSIC,
    MUSIC_ONLY,
    FM,
    STAND_BY
}
