package com.dalvivik.proconnect.mvp.home

import com.dalvivik.proconnect.mvp.Screens
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.device.connect
import com.dalvivik.proconnect.device.resetDevice
import com.dalvivik.proconnect.mvp.intercom.IntercomActivity
import com.dalvivik.proconnect.mvp.music.MusicActivity
import com.dalvivik.proconnect.mvp.phone.PhoneActivity
import com.dalvivik.proconnect.mvp.quick_access.QuickAccessActivity
import com.dalvivik.proconnect.mvp.radio.RadioActivity
import com.dalvivik.proconnect.mvp.settings.SettingsMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInHeadset
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    private var headset = StandInHeadset()
    private val screens = Screens()
    private lateinit var activity: HomeActivity

    @Before
    fun setUp() = resetDevice()

    @After
    fun tearDown() {
        screens.closeAll()
        headset.stop()
    }

    /** Waits with the main looper's clock running, so the connection animation plays. */
    private fun await(timeoutMs: Long = 20_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        // Real time bounds the wait, but each pass moves the looper clock 100 ms while sleeping
        // only 10 ms, so looper time runs well ahead of the real-time limit; the sleep also gives
        // the headset's own threads room to run.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return true
            Thread.sleep(10)
        }
        return false
    }

    /**
     * Tests compare the type of this fragment to tell which state the screen is in; it is null
     * while the container is empty.
     */
    private fun shown() = activity.supportFragmentManager.findFragmentById(R.id.activity_home_fragment_container)

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Home opened while the headset is already connected shows the sections at once. */
    private fun openConnected() {
        connect(headset)
        activity = screens.start(HomeActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun connectsAndShowsTheHeadsetsNameBatteryAndSections() {
        headset.start()
        activity = screens.start(HomeActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        // Right after start, before any looper time passes, the screen is still in its connecting
        // state.
        assertTrue(shown() is com.dalvivik.proconnect.mvp.home.connection.HomeFragmentConnecting)
        assertEquals("Connecting", text(R.id.activity_home_device_name))

        // Connection completes only while looper time advances, so a single idle() would not be
        // enough here.
        assertTrue(await { shown() is HomeFragmentPro1Default })
        assertEquals(headset.friendlyName, text(R.id.activity_home_device_name))
        // The test sets no battery level, so this is the level the headset gives by itself.
        assertEquals("80%", text(R.id.battery_view_percentage))
    }

    @Test
    fun headsetWithoutFmGetsTheMusicOnlySections() {
        headset.hasFm = false
        openConnected()
        // Turning hasFm off before connecting makes the home screen pick the music-only layout
        // instead of the default one.
        assertTrue(shown() is HomeFragmentPro1MusicOnly)
    }

    @Test
    fun showsDisconnectedWhenNoHeadsetConnectsInTime() {
        // a device that is not the headset
        headset = StandInHeadset("00:11:22:33:44:55")
        headset.start()
        activity = screens.start(HomeActivity::class.java)

        // A longer wait than the 20 s default, because the screen must first give up on connecting
        // before it shows the not-connected state.
        assertTrue(await(25_000) { shown() is HomeFragmentNotConnected })
        assertEquals("Disconnected", text(R.id.activity_home_device_name))
        assertTrue(text(R.id.fragment_home_not_connected_text).contains("headset"))
    }

    @Test
    fun batteryLevelsBetweenTheBandsShowTheirOwnBackground() {
        openConnected()
        val level = activity.findViewById<View>(R.id.activity_home_device_battery).findViewById<View>(R.id.main_part)
        // Each pair holds a percentage and the drawable expected for it: 25 picks the medium band
        // and 65 the high band.
        for ((percent, background) in listOf(25 to R.drawable.battery_medium_bg, 65 to R.drawable.battery_high_bg)) {
            headset.battery(percent, false)
            // Waiting until the label shows the new percentage ensures the background is checked
            // only after the update has reached the view.
            assertTrue(headset.await { text(R.id.battery_view_percentage) == "$percent%" })
            assertEquals(background, shadowOf(level.background).createdFromResId)
        }
    }

    @Test
    fun sectionsAndSettingsOpenTheirScreens() {
        openConnected()
        val targets = listOf(
            R.id.fragment_home_quick_access_btn to QuickAccessActivity::class.java,
            R.id.fragment_home_phone_btn to PhoneActivity::class.java,
            R.id.fragment_home_intercom_btn to IntercomActivity::class.java,
            R.id.fragment_home_music_btn to MusicActivity::class.java,
            R.id.fragment_home_radio_btn to RadioActivity::class.java,
            R.id.activity_home_settings_btn to SettingsMainActivity::class.java
        )
        for ((id, screen) in targets) {
            // Section buttons take clicks on their inner base_button_click_layout; a view without
            // that child is clicked directly.
            val view = activity.findViewById<View>(id)
            (view.findViewById<View>(R.id.base_button_click_layout) ?: view).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // nextStartedActivity takes the intent off Robolectric's queue, so each pass checks
            // only the screen its own click started.
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component?.className)
        }
    }

    @Test
    fun lostHeadsetIsReportedAndOkShowsDisconnected() {
        openConnected()
        headset.disconnect()
        shadowOf(Looper.getMainLooper()).idle()

        // Losing the headset while home is open raises an AlertDialog, and the not-connected state
        // appears only after its positive button is pressed.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(shown() is HomeFragmentNotConnected)
        assertEquals("Disconnected", text(R.id.activity_home_device_name))
    }
}
