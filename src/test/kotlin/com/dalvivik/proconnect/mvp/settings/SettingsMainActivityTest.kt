package com.dalvivik.proconnect.mvp.settings

import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.mvp.settings.audio_settings.SettingsAudioActivity
import com.dalvivik.proconnect.mvp.settings.device_info.SettingsDeviceInfoActivity
import com.dalvivik.proconnect.mvp.settings.help.SettingsHelpActivity
import com.dalvivik.proconnect.mvp.settings.localization.SettingsLanguageFMBandMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SettingsMainActivityTest : HeadsetScreenTest() {

    private fun SettingsMainActivity.switch(id: Int) = findViewById<CompoundButton>(id)

    /** A finger on the switch: the headset is told on touch down. */
    private fun SettingsMainActivity.touchSwitch(id: Int) {
        val switch = switch(id)
        // Touch down at x 1 and up 100 ms later, both dispatched straight to the switch.
        touch(switch, MotionEvent.ACTION_DOWN, 1f, 0)
        touch(switch, MotionEvent.ACTION_UP, 1f, 100)
        // Waits for the link after the whole gesture, not between down and up.
        headset.awaitQuiet()
    }

    @Test
    fun showsTheHeadsetAndSendsTheRdsAndVoiceControlSwitches() {
        val settings = open<SettingsMainActivity>()
        assertEquals("Rider One", settings.text(R.id.activity_settings_device_name))
        assertTrue(settings.switch(R.id.activity_settings_rds_switcher).isChecked)
        assertTrue(settings.switch(R.id.activity_settings_voice_control_switcher).isChecked)

        settings.touchSwitch(R.id.activity_settings_rds_switcher)
        // await polls, so the headset's new byte 2 and the unchecked switch may arrive in either
        // order.
        assertTrue(headset.await { headset.userConfig.u(2) == 0x5C && !settings.switch(R.id.activity_settings_rds_switcher).isChecked })
        settings.touchSwitch(R.id.activity_settings_voice_control_switcher)
        // Byte 2 moves on from 0x5C, so the earlier RDS change is kept.
        assertTrue(headset.await { headset.userConfig.u(2) == 0x54 && !settings.switch(R.id.activity_settings_voice_control_switcher).isChecked })

        // The headset's own change is followed too
        headset.send(0x40, 4, 0x00, 0x00, 0x5D, 0xA0)
        assertTrue(headset.await { settings.switch(R.id.activity_settings_rds_switcher).isChecked })

        settings.tap(R.id.activity_settings_rds_info_icon)
        // The info icon shows an AlertDialog whose message is the RDS description.
        val info = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(info.isShowing)
        assertEquals(settings.getString(R.string.settingsListHeadsetRdsDescription), info.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun rowsOpenTheSettingsScreens() {
        val settings = open<SettingsMainActivity>()
        val rows = mapOf(
            R.id.activity_settings_device_info_container to SettingsDeviceInfoActivity::class.java,
            R.id.activity_settings_audio_settings to SettingsAudioActivity::class.java,
            R.id.activity_settings_localization_section to SettingsLanguageFMBandMainActivity::class.java,
            R.id.activity_settings_day_night_btn to SettingsDayNightActivity::class.java,
            R.id.activity_settings_about_btn to SettingsAboutAppActivity::class.java,
            R.id.activity_settings_terms_and_conditions to SettingsTermsAndConditionsActivity::class.java,
            R.id.activity_settings_help_btn to SettingsHelpActivity::class.java)

        // nextStartedActivity takes the intent off Robolectric's queue, so each check sees only
        // the intent of its own tap.
        for ((row, screen) in rows) {
            settings.tap(row)
            assertEquals(screen.name, shadowOf(settings).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun aTurnedOffHeadsetShowsTheDisconnectedState() {
        val settings = open<SettingsMainActivity>()

        headset.turnOff()
        // Polls until the name field shows the disconnected text.
        assertTrue(headset.await { settings.text(R.id.activity_settings_device_name) == settings.getString(R.string.homeConnectionDisconnected) })
        assertFalse(settings.findViewById<View>(R.id.activity_settings_device_info_container).isEnabled)
        // The disconnected screen also disables the device info row and hides the headset section.
        assertEquals(View.GONE, settings.findViewById<View>(R.id.activity_settings_headset_section_container).visibility)
    }
}
