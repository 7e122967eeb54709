package com.dalvivik.proconnect.music.model

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * One audio file of the phone's music library, as MediaStore lists it. Duration is in
 * milliseconds.
 */
class SongBean(val id: Long,
               val title: String?,
               val artist: String?,
               val duration: Int,
               private val albumId: Long) {

    val uri: Uri
        get() = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id)

    /**
     * The album art of the song's album, as a content URI string.
     */
    fun getAlbumCover(context: Context?): String {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId).toString()
    }
}
