package com.dalvivik.proconnect.mvp.music

import com.dalvivik.proconnect.mvp.Screens
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseButton
import com.dalvivik.proconnect.base.view.ButtonState
import com.dalvivik.proconnect.device.connect
import com.dalvivik.proconnect.device.resetDevice
import com.dalvivik.proconnect.music.AIDLDumper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInHeadset
import standin.StandInMusicLibrary
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MusicPlayerTest {

    private val app = RuntimeEnvironment.getApplication()
    private val headset = StandInHeadset()
    private val screens = Screens()
    private lateinit var activity: MusicActivity

    @Before
    fun setUp() {
        resetDevice()
        StandInMusicLibrary.install(app)
    }

    @After
    fun tearDown() {
        screens.closeAll()
        headset.stop()
    }

    private fun open(granted: Boolean = true) {
        // Without this grant the screen asks for the permission on start, which the denied-access
        // test relies on.
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        activity = screens.start(MusicActivity::class.java)
        idle()
    }

    /**
     * Runs the main looper's tasks that are due, without moving its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun button(id: Int) = activity.findViewById<BaseButton>(id)

    private fun click(id: Int) {
        button(id).findViewById<View>(R.id.base_button_click_layout).performClick()
        idle()
    }

    /**
     * A getter, so each read calls getInstance again.
     */
    private val player get() = AIDLDumper.getInstance(null)

    @Test
    fun playShowsTheSongAndPauseStopsIt() {
        open()
        click(R.id.fragment_music_player_play_pause)

        // Play starts the first library song, Highway Song, whose length of 3:05 is 185 s.
        assertTrue(player.isPlaying)
        assertEquals("Highway Song", text(R.id.fragment_music_player_title))
        assertEquals("The Riders", text(R.id.fragment_music_player_artist))
        assertEquals("3:05", text(R.id.fragment_music_player_song_length))
        assertEquals(ButtonState.SELECTED, button(R.id.fragment_music_player_play_pause).buttonState)

        // the position runs on while playing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Three seconds of looper time move the shown position to 0:03.
        assertEquals("0:03", text(R.id.fragment_music_player_current_song_pos))

        click(R.id.fragment_music_player_play_pause)
        assertFalse(player.isPlaying)
        // Pause sets the button back to ENABLED from SELECTED.
        assertEquals(ButtonState.ENABLED, button(R.id.fragment_music_player_play_pause).buttonState)
    }

    @Test
    fun nextAndPreviousChangeTheSongAndKeepPlaying() {
        open()
        click(R.id.fragment_music_player_play_pause)

        click(R.id.fragment_music_player_next_btn)
        assertEquals("Mountain Echo", text(R.id.fragment_music_player_title))
        assertEquals("4:02", text(R.id.fragment_music_player_song_length))
        assertTrue(player.isPlaying)

        // Two presses from Mountain Echo: the first goes back to Highway Song, and the second
        // steps before the first song.
        click(R.id.fragment_music_player_previous_btn)
        click(R.id.fragment_music_player_previous_btn)
        // the list wraps around to the last song
        assertEquals("Night Drive", text(R.id.fragment_music_player_title))
        assertTrue(player.isPlaying)
    }

    @Test
    fun draggingTheSeekBarMovesThePlayerAndTheNextSongFollows() {
        open()
        click(R.id.fragment_music_player_play_pause)
        val seekBar = activity.findViewById<SeekBar>(R.id.fragment_music_player_seekbar)

        // Calling the listener with fromUser true acts as a drag. 120000 ms shows as 2:00 and
        // becomes the player's position.
        shadowOf(seekBar).onSeekBarChangeListener.onProgressChanged(seekBar, 120_000, true)
        idle()

        assertEquals("2:00", text(R.id.fragment_music_player_current_song_pos))
        assertEquals(120_000, player.position)

        // at the end of the song the next one plays
        shadowOf(seekBar).onSeekBarChangeListener.onProgressChanged(seekBar, 184_000, true)
        // 184000 ms is one second before the 185000 ms end, so two seconds of looper time run past
        // the end and the next song starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("Mountain Echo", text(R.id.fragment_music_player_title))
        assertTrue(player.isPlaying)
    }

    @Test
    fun headsetDisconnectPausesTheMusic() {
        // Connecting before open means the screen starts with a connected headset and can react to
        // its disconnect.
        connect(headset)
        open()
        click(R.id.fragment_music_player_play_pause)
        assertTrue(player.isPlaying)

        headset.disconnect()
        idle()

        assertFalse(player.isPlaying)
        assertEquals(ButtonState.ENABLED, button(R.id.fragment_music_player_play_pause).buttonState)
    }

    @Test
    fun deniedAccessShowsTheAllowAccessViewWhichAsksAgain() {
        open(granted = false)
        // On start the screen asked for storage access, and for that permission only.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE), request.requestedPermissions.toList())

        // Answering with the request's own code and a denial shows the access view, hides the song
        // info and disables play.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fragment_music_player_music_access_layout).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fragment_music_player_music_info_layout).visibility)
        assertEquals(ButtonState.DISABLED, button(R.id.fragment_music_player_play_pause).buttonState)

        activity.findViewById<View>(R.id.fragment_music_player_allow_access).performClick()
        idle()
        // only a new request waits for this answer
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // This answer uses request code 1 and a grant, after which the song info returns with the
        // first song.
        activity.onRequestPermissionsResult(1, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()

        assertEquals(View.GONE, activity.findViewById<View>(R.id.fragment_music_player_music_access_layout).visibility)
        assertEquals("Highway Song", text(R.id.fragment_music_player_title))
    }

    @Test
    fun aProgressWithoutAPositionResetsTheSeekBarAndAClosedPlayerHearsNoMore() {
        open()
        click(R.id.fragment_music_player_play_pause)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val fragment = activity.supportFragmentManager.findFragmentByTag(MusicPlayerFragment.TAG) as MusicPlayerFragment
        // A null progress after three seconds of play resets the seek bar to 0.
        fragment.updateProgressDurationInfo(null)
        assertEquals(0, activity.findViewById<SeekBar>(R.id.fragment_music_player_seekbar).progress)

        // Closing the screens must also unregister the player-update receiver.
        screens.closeAll()
        assertFalse(shadowOf(app).hasReceiverForIntent(Intent(AIDLDumper.ACTION_PLAYER_UPDATE)))
    }
}
