package com.dalvivik.proconnect.mvp.settings.audio_settings

import android.view.MotionEvent
import android.view.View
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.mvp.settings.HeadsetScreenTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SettingsAudioActivityTest : HeadsetScreenTest() {

    @Test
    fun mixingSwitchesAndSensitivitiesReachTheHeadset() {
        val audio = open<SettingsAudioActivity>()
        assertEquals(audio.getString(R.string.audioSettingsAudioMixingFooterInBluetoothWithoutDMC), audio.text(R.id.activity_audio_intercom_mixing_hint))

        audio.tap(R.id.activity_audio_settings_intercom_mixing)
        // The values build on each other: 0x20, then 0x60, then 0x68.
        assertTrue(headset.await { headset.userConfig.u(3) == 0x20 })
        audio.tap(R.id.activity_audio_settings_two_way_mixing)
        assertTrue(headset.await { headset.userConfig.u(3) == 0x60 })
        audio.tap(R.id.activity_audio_settings_two_way_share_mixing)
        assertTrue(headset.await { headset.userConfig.u(3) == 0x68 })
        // The hint changes once two-way share mixing is on.
        assertTrue(headset.await { audio.text(R.id.activity_audio_intercom_mixing_hint) == audio.getString(R.string.audioSettingsAudioMixingFooterInBluetooth) })
        assertEquals(audio.getString(R.string.audioSettings2wayRadioSharingSharedFooter), audio.text(R.id.activity_audio_two_way_sharing_hint))

        // A tap at the right end of the microphone bar (high), at the left end of the voice bar (low)
        fun tapBar(id: Int, right: Boolean) {
            val bar = audio.findViewById<View>(id)
            // One pixel inside the bar's end, so the touch lands on the bar.
            val x = if (right) bar.width - 1f else 1f
            touch(bar, MotionEvent.ACTION_DOWN, x, 0)
            // Down and up 50 ms apart at the same x make a tap rather than a drag.
            touch(bar, MotionEvent.ACTION_UP, x, 50)
            headset.awaitQuiet()
        }
        tapBar(R.id.activity_audio_settings_seekbar_microphone_sensitivity, right = true)
        assertTrue(headset.await { headset.userConfig.u(2) == 0x6D })
        tapBar(R.id.activity_audio_settings_seekbar_vad_sensitivity, right = false)
        // Byte 2 moves on from 0x6D, so the microphone change is kept.
        assertTrue(headset.await { headset.userConfig.u(2) == 0x2D })
    }
}
