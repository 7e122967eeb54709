/*
 * Checks the day/night settings screen. Auto-switch stays unavailable until fine location is
 * granted. Each of the three choices sets the process-wide night mode, moves the single visible
 * tick, and is still shown by a freshly opened screen. A night mode change may recreate the
 * activity, so every lookup goes through screen(), which takes the last screen recorded in
 * screens. The After method puts the mode back for later tests.
 */
package com.dalvivik.proconnect.mvp.settings

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import com.dalvivik.proconnect.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class SettingsDayNightActivityTest : HeadsetScreenTest() {

    /** The night mode is process-wide: later tests start from the system's. */
    @After
    fun followSystem() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    /**
     * Ticks in the order auto-switch, day, night. ticked() keeps this order, so a list of one
     * expected id means exactly one tick is visible.
     */
    private val ticks = listOf(R.id.activity_autoswitch_setting_tick, R.id.activity_day_setting_tick, R.id.activity_night_setting_tick)

    /** The screen as it is now (a night mode change may recreate it). */
    private fun screen() = screens.opened.last().get() as SettingsDayNightActivity

    private fun ticked() = ticks.filter { screen().findViewById<View>(it).visibility == View.VISIBLE }

    private fun choose(row: Int) {
        screen().tap(row)
        // The condition is true at once, so the wait only gives the main looper time to finish any
        // recreation the tap may start.
        awaitWithTime { true }
    }

    @Test
    fun autoSwitchNeedsLocationAndEachChoiceIsAppliedAndRemembered() {
        open<SettingsDayNightActivity>()
        assertEquals(View.VISIBLE, screen().findViewById<View>(R.id.activity_day_night_setting_no_location_layout).visibility)
        assertFalse(screen().findViewById<View>(R.id.activity_day_night_autoswitch_btn).isClickable)
        assertEquals(listOf(R.id.activity_day_setting_tick), ticked())

        // Allowed when asked
        screen().tap(R.id.activity_day_night_setting_no_location_btn)
        // single() also fails if more than one permission was asked for.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(screen()).lastRequestedPermission.requestedPermissions.single())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The permission is already granted in the shadow application, and the result is delivered
        // to the screen by hand.
        screen().onRequestPermissionsResult(1, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Runs the work the result posted on the main looper.
        idleFor(0)
        assertEquals(View.GONE, screen().findViewById<View>(R.id.activity_day_night_setting_no_location_layout).visibility)
        assertTrue(screen().findViewById<View>(R.id.activity_day_night_autoswitch_btn).isClickable)

        val choices = listOf(
            Triple(R.id.activity_day_night_autoswitch_btn, AppCompatDelegate.MODE_NIGHT_AUTO_TIME, R.id.activity_autoswitch_setting_tick),
            Triple(R.id.activity_day_night_day_only_btn, AppCompatDelegate.MODE_NIGHT_NO, R.id.activity_day_setting_tick),
            Triple(R.id.activity_day_night_night_only_btn, AppCompatDelegate.MODE_NIGHT_YES, R.id.activity_night_setting_tick))
        for ((row, mode, tick) in choices) {
            choose(row)
            assertEquals(mode, AppCompatDelegate.getDefaultNightMode())
            assertEquals(listOf(tick), ticked())
            // A screen opened afresh shows the remembered choice
            open<SettingsDayNightActivity>()
            assertEquals(listOf(tick), ticked())
        }
    }
}
