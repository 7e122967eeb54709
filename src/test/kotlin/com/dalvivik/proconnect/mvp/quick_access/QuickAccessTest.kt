package com.dalvivik.proconnect.mvp.quick_access

import com.dalvivik.proconnect.mvp.Screens
import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseButton
import com.dalvivik.proconnect.base.view.ButtonState
import com.dalvivik.proconnect.device.connect
import com.dalvivik.proconnect.device.resetDevice
import com.dalvivik.proconnect.music.AIDLDumper
import com.dalvivik.proconnect.mvp.phone.speed_dial.contact_set.ContactSetActivity
import com.dalvivik.proconnect.mvp.quick_access.audio.QuickAccessFMFragment
import com.dalvivik.proconnect.mvp.quick_access.audio.QuickAccessMusicFragment
import com.dalvivik.proconnect.mvp.quick_access.audio.music_only.QuickAccessSingleMusicFragment
import com.weldetro.bluetooth.packet.CAIPCommands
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

@RunWith(RobolectricTestRunner::class)
class QuickAccessTest {

    private val app = RuntimeEnvironment.getApplication()
    private val headset = StandInHeadset()
    private val screens = Screens()
    private lateinit var activity: QuickAccessActivity

    /**
     * Connecting and starting the activity are left out of this method on purpose; every test
     * calls open() itself after any headset setup it needs.
     */
    @Before
    fun setUp() {
        resetDevice()
        StandInMusicLibrary.install(app)
        // Both permissions are granted up front so the panes that read contacts and local music do
        // not stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Rider 1 is the group's private chat member
        headset.unicastConfigured = 1 shl 1
    }

    /**
     * Any headset field a test wants the activity to see at start, such as hasFm, must be set
     * before this call.
     */
    private fun open() {
        connect(headset)
        activity = screens.start(QuickAccessActivity::class.java)
        idle()
    }

    @After
    fun tearDown() {
        screens.closeAll()
        headset.stop()
    }

    /**
     * Runs every task queued on the paused main looper, so posted UI work is finished before the
     * next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun button(id: Int) = activity.findViewById<BaseButton>(id)

    /**
     * The click goes to the inner base_button_click_layout rather than to the BaseButton itself,
     * and the looper is drained afterwards.
     */
    private fun click(id: Int) {
        button(id).findViewById<View>(R.id.base_button_click_layout).performClick()
        idle()
    }

    /**
     * Returns the result of headset.await, which the tests assert is true once the event shows up
     * among the headset's received events.
     */
    private fun sent(event: CAIPCommands) = headset.await { event in headset.receivedEvents() }

    @Test
    fun audioPanePlaysMusicAndSwitchesToTheRadio() {
        open()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("MUSIC") is QuickAccessMusicFragment)
        click(R.id.fragment_quick_access_music_play_stop)
        assertTrue(AIDLDumper.getInstance(null).isPlaying)
        // The music button's state is read right after the click, while the FM button below is
        // awaited because its state follows the headset's answer.
        assertEquals(ButtonState.SELECTED, button(R.id.fragment_quick_access_music_play_stop).buttonState)

        click(R.id.fragment_quick_access_music_radio_switcher)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("FM") is QuickAccessFMFragment)
        click(R.id.fragment_quick_access_fm_play_stop)
        assertTrue(sent(CAIPCommands.Event_Fm_On))
        assertTrue(headset.await { button(R.id.fragment_quick_access_fm_play_stop).buttonState == ButtonState.SELECTED })

        // no preset is playing, so the next one is preset 1
        click(R.id.fragment_quick_access_fm_next)
        assertTrue(sent(CAIPCommands.Event_FM_play_station_index))
        // With no preset playing, the next press must land on preset 1, so the headset's preset
        // becomes 1.
        assertTrue(headset.await { headset.preset == 1 })
    }

    @Test
    fun phonePaneDialsAndSetsTheSpeedDial() {
        open()
        val speedDial = button(R.id.quick_access_phone_hot_dial)
        // Once a speed dial is stored, the button shows the headset's speedDial value as its
        // label.
        assertEquals(headset.speedDial, speedDial.text.toString())

        click(R.id.quick_access_phone_voice_dial)
        assertTrue(sent(CAIPCommands.Event_Phone_Voice_Dial))
        click(R.id.quick_access_phone_redial)
        assertTrue(sent(CAIPCommands.Event_Phone_Redial))
        click(R.id.quick_access_phone_hot_dial)
        assertTrue(sent(CAIPCommands.Event_Phone_Speed_Dial))
        // The call started by the speed-dial press is ended and traffic is allowed to settle
        // before the next packet is sent.
        headset.endCall()
        headset.awaitQuiet()

        // no speed dial stored: the button offers to set one
        headset.send(0x41, 0)
        assertTrue(headset.await { speedDial.text.toString() == "Speed dial" })
        click(R.id.quick_access_phone_hot_dial)
        // Robolectric records the intent of the started activity, so the test can check that it
        // targets ContactSetActivity without the activity actually running.
        assertEquals(ContactSetActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun intercomPaneMutesTheGroupAndStartsThePrivateChat() {
        open()
        click(R.id.fragment_quick_access_intercom_mute)
        assertTrue(sent(CAIPCommands.Event_Other_Toggle_Mute))
        val mute = button(R.id.fragment_quick_access_intercom_mute)
        assertTrue(headset.await { mute.buttonState == ButtonState.SELECTED })
        assertEquals("Unmute", mute.text.toString())

        val private = button(R.id.fragment_quick_access_intercom_private)
        // The label names the member from the mask set in setUp: bit 1, value 2, is Rider 1.
        assertEquals("Rider 1", private.text.toString())
        click(R.id.fragment_quick_access_intercom_private)
        // Starting the chat should make the active mask equal the configured one, 1 shl 1 = 2.
        assertTrue(headset.await { headset.unicastActive == 1 shl 1 })
        assertTrue(headset.await { private.buttonState == ButtonState.SELECTED })
    }

    /**
     * Looks the fragment up by container id instead of by tag, so it finds whichever audio pane is
     * currently shown.
     */
    private fun pane() = activity.supportFragmentManager.findFragmentById(R.id.activity_quick_access_audio_container)

    @Test
    fun musicOnlyHeadsetGetsTheMusicOnlyPane() {
        headset.hasFm = false
        open()
        assertTrue(pane() is QuickAccessSingleMusicFragment)

        click(R.id.fragment_quick_access_audio_only_music_play_stop)
        assertTrue(AIDLDumper.getInstance(null).isPlaying)
        click(R.id.fragment_quick_access_audio_only_music_next)
        assertEquals("Mountain Echo", activity.findViewById<TextView>(R.id.fragment_quick_access_audio_only_music_song_name).text.toString())
        assertEquals("Alpine Trio", activity.findViewById<TextView>(R.id.fragment_quick_access_audio_only_music_singer).text.toString())

        // the closed pane hears no more of the player
        screens.closeAll()
        // After closing, no receiver for the player-update action may remain registered.
        assertFalse(shadowOf(app).hasReceiverForIntent(Intent(AIDLDumper.ACTION_PLAYER_UPDATE)))
    }

    @Test
    fun audioPaneFollowsWhatTheHeadsetPlays() {
        open()
        fun state(state: Int, fmState: Int) {
            // Only the first two arguments change between calls. The test expects them to choose
            // the pane: (5, 1) shows the radio, (4, 0) shows music, (1, 0) keeps the current pane,
            // and (1, 2) shows the radio again.
            headset.send(0x50, state, fmState, 0x28, 0xD2, 0, 0, 0xFF, 0)
            headset.awaitQuiet()
        }

        state(5, 1)
        assertTrue(pane() is QuickAccessFMFragment)
        state(4, 0)
        assertTrue(pane() is QuickAccessMusicFragment)
        // stand-by keeps the pane
        state(1, 0)
        assertTrue(pane() is QuickAccessMusicFragment)
        // a scan runs the radio even in stand-by
        state(1, 2)
        assertTrue(pane() is QuickAccessFMFragment)
        // While that scan runs, the FM next button is shown as SELECTED.
        assertEquals(ButtonState.SELECTED, button(R.id.fragment_quick_access_fm_next).buttonState)
    }

    @Test
    fun privateChatButtonIsDisabledWithoutARiderInRangeAndBothWithoutAGroup() {
        open()
        val mute = button(R.id.fragment_quick_access_intercom_mute)
        val private = button(R.id.fragment_quick_access_intercom_private)
        fun topology(mask: Int) {
            // The middle argument is a rider mask. Bit 1 is Rider 1, as in setUp: 0b101 clears it,
            // 0b111 sets it, and 0b001 keeps only bit 0, which the comment treats as nobody else
            // in range.
            headset.send(0x62, 0, mask, 0x01)
            headset.awaitQuiet()
        }

        // Rider 1 out of range
        topology(0b101)
        assertEquals(ButtonState.DISABLED, private.buttonState)
        topology(0b111)
        assertEquals(ButtonState.ENABLED, private.buttonState)
        // nobody else in range
        topology(0b001)
        assertEquals(ButtonState.DISABLED, private.buttonState)

        // the group is gone
        headset.send(0x60, 0, 0, 15, 0, 0, 0, 0, 0, 0)
        headset.awaitQuiet()
        // With the group gone, both intercom buttons are disabled, not only the private one.
        assertEquals(ButtonState.DISABLED, mute.buttonState)
        assertEquals(ButtonState.DISABLED, private.buttonState)
    }
}
