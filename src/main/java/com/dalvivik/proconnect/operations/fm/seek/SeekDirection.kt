package com.dalvivik.proconnect.operations.fm.seek

/**
 * Direction of a seek to the next station.
 */
enum class SeekDirection {
    FORWARD, BACKWARD
}
