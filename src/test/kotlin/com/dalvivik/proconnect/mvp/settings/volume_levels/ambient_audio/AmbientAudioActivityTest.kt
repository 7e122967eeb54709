package com.dalvivik.proconnect.mvp.settings.volume_levels.ambient_audio

import android.view.View
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.mvp.settings.HeadsetScreenTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AmbientAudioActivityTest : HeadsetScreenTest() {

    @Test
    fun chosenModeReachesTheHeadsetAndIsMarked() {
        val screen = open<AmbientAudioActivity>()
        val marks = listOf(R.id.activity_ambient_audio_ld_mark, R.id.activity_ambient_audio_sh_mark, R.id.activity_ambient_audio_off_mark)
        fun marked() = marks.filter { screen.findViewById<View>(it).visibility == View.VISIBLE }
        // Null when the hint is hidden.
        fun hint() = screen.findViewById<View>(R.id.activity_ambient_audio_hint).takeIf { it.visibility == View.VISIBLE }
            ?.let { screen.text(R.id.activity_ambient_audio_hint) }
        // Level dependent is marked at the start.
        assertEquals(listOf(R.id.activity_ambient_audio_ld_mark), marked())

        // Byte 3 of the user config: mixing stays on, bit 5 level dependent, bit 4 self hearing
        screen.tap(R.id.activity_ambient_audio_self_hearing_btn)
        // 0x90 is 0x80 plus bit 4, and 0x80 stays set in every value below.
        assertTrue(headset.await { headset.userConfig.u(3) == 0x90 && marked() == listOf(R.id.activity_ambient_audio_sh_mark) })
        assertEquals(screen.getString(R.string.volumeLevelsSectionSelfHearingDescription), hint())

        screen.tap(R.id.activity_ambient_audio_off_btn)
        // Off is 0x80 alone, with neither mode bit set.
        assertTrue(headset.await { headset.userConfig.u(3) == 0x80 && marked() == listOf(R.id.activity_ambient_audio_off_mark) })
        assertEquals(null, hint())

        screen.tap(R.id.activity_ambient_audio_level_dependent_btn)
        // 0xA0 is 0x80 plus bit 5.
        assertTrue(headset.await { headset.userConfig.u(3) == 0xA0 && marked() == listOf(R.id.activity_ambient_audio_ld_mark) })
        assertEquals(screen.getString(R.string.volumeLevelsSectionLevelDependentDescription), hint())
    }
}
