package com.dalvivik.proconnect.operations.fm.scan

/**
 * Direction of a station scan.
 */
enum class ScanDirection {
    UP, DOWN
}
