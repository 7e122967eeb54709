// Stands in for the phone's music library: the audio entries of Android's MediaStore provider
// (authority "media") and the audio files they point to, which Robolectric's MediaPlayer then
// plays for as long as each song lasts.
package standin

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * Three songs, listed by title. Call install() in each test (Robolectric resets its media
 * player registry between tests).
 */
object StandInMusicLibrary {

    class Song(val id: Long, val title: String, val artist: String, val duration: Int)

    val songs = listOf(
        Song(1, "Highway Song", "The Riders", 185000),
        Song(2, "Mountain Echo", "Alpine Trio", 242000),
        Song(3, "Night Drive", "Blue Lanes", 201000)
    )

    fun uriOf(song: Song): Uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.id.toString())

    fun install(context: Context) {
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        songs.forEach {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uriOf(it)), ShadowMediaPlayer.MediaInfo(it.duration, 0))
        }
    }

    /**
     * Answers queries on the audio media table; everything else is empty.
     */
    class MediaProvider : ContentProvider() {
        override fun onCreate() = true

        override fun query(uri: Uri, projection: Array<out String>?, selection: String?,
                           selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
            if (uri != MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) return null
            val columns = projection ?: arrayOf(MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM_ID)
            val cursor = MatrixCursor(columns)
            songs.forEach { song ->
                cursor.addRow(columns.map {
                    when (it) {
                        MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID -> song.id
                        MediaStore.Audio.Media.TITLE -> song.title
                        MediaStore.Audio.Media.ARTIST -> song.artist
                        MediaStore.Audio.Media.DURATION -> song.duration
                        MediaStore.Audio.Media.IS_MUSIC -> 1
                        else -> null
                    }
                })
            }
            return cursor
        }

        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
    }
}
