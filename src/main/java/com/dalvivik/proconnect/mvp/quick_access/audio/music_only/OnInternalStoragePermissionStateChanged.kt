package com.dalvivik.proconnect.mvp.quick_access.audio.music_only

/**
 * Told whether the media files permission is granted.
 */
interface OnInternalStoragePermissionStateChanged {
    fun onPermissionGranted()
    fun onPermissionDenied()
}
