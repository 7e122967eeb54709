package com.dalvivik.proconnect.mvp.settings.volume_levels

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.mvp.settings.HeadsetScreenTest
import com.dalvivik.proconnect.mvp.settings.volume_levels.ambient_audio.AmbientAudioActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestName
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInHeadset

class SettingsVolumeLevelsActivityTest : HeadsetScreenTest() {

    /**
     * JUnit sets the name before the Before methods run, so configure, called from connect, can
     * read it.
     */
    @get:Rule
    val test = TestName()

    /** The headset of the test named withoutFm... has no FM. */
    override fun configure(headset: StandInHeadset) {
        headset.hasFm = !test.methodName.startsWith("withoutFm")
    }

    private lateinit var screen: SettingsVolumeLevelsActivity

    private fun row(position: Int): View =
        screen.findViewById<RecyclerView>(R.id.activity_settings_volume_levels_rv).findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * itemCount - 1 leaves the adapter's last item out of the names.
     */
    private fun rowNames() = (0 until screen.findViewById<RecyclerView>(R.id.activity_settings_volume_levels_rv).adapter!!.itemCount - 1)
        .map { row(it).findViewById<TextView>(R.id.item_volume_announcements_voice_command_name).text.toString() }

    /** A volume bar is tapped at its left end (level 0). */
    private fun silence(bar: View) {
        // x 1 is the bar's left end, which the comment above reads as level 0.
        touch(bar, MotionEvent.ACTION_DOWN, 1f, 0)
        touch(bar, MotionEvent.ACTION_UP, 1f, 50)
        headset.awaitQuiet()
    }

    /**
     * Row 1 is the Phone row.
     */
    private fun silencePhone() = silence(row(1).findViewById(R.id.item_volume_announcements_volume_level_seekbar))

    private fun volumes() = headset.volumes.map { it.toInt() and 0xFF }

    @Test
    fun savesTheVolumeLevelsToTheHeadset() {
        screen = open()
        assertEquals(listOf("System announcements", "Phone", "Music", "FM radio"), rowNames())
        assertEquals(screen.getString(R.string.volumeLevelsSectionLevelDependent), screen.text(R.id.activity_settings_volume_levels_ambient_hint))

        silencePhone()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.material_toolbar_right_title).visibility)
        screen.tap(R.id.material_toolbar_right_title)
        // The whole seven-byte record is compared, so an unexpected change to any other level
        // fails the test too.
        assertTrue(headset.await { volumes() == listOf(0x02, 0x00, 0x88, 0x00, 0x69, 0x95, 0x43) })

        screen.tap(R.id.activity_settings_volume_levels_ambient_audio_btn)
        assertEquals(AmbientAudioActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun withoutFmTheRowIsLeftOutAndBackWithChangesAsksWhetherToSave() {
        // Each pass opens a fresh screen, makes one change and leaves by Back. The first pass
        // answers with the negative button, the second with the positive one.
        for (choice in listOf(AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE)) {
            screen = open()
            assertEquals(listOf("System announcements", "Phone", "Music"), rowNames())
            silencePhone()
            screen.onBackPressed()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals(screen.getString(R.string.volumeLevelsSectionSaveChanges), dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
            dialog.getButton(choice).tap()
            // Either answer finishes the screen.
            assertTrue(screen.isFinishing)
        }
        // Only Save sent the levels
        assertTrue(headset.await { volumes()[3] == 0x00 })
        // Exactly one 0x10 message has 0x02 in byte 2, so only one of the two answers sent the
        // levels.
        assertEquals(1, headset.received(0x10).count { (it[2].toInt() and 0xFF) == 0x02 })
    }

    @Test
    fun theAmbientBarSetsTheVolumeOfTheHeadsetsAmbientMode() {
        screen = open()
        // The bar below the list (the rows' bars have the same id)
        val root = screen.findViewById<View>(R.id.activity_settings_volume_levels_rv).parent as ViewGroup
        // single() fails unless exactly one SeekBar sits directly in that parent.
        val ambient = (0 until root.childCount).map(root::getChildAt).filterIsInstance<SeekBar>().single()
        fun mode(byte3: Int) {
            headset.userConfig = StandInHeadset.bytes(0x00, 0x00, 0x5D, byte3)
            headset.send(0x40, 4, 0x00, 0x00, 0x5D, byte3)
            headset.awaitQuiet()
        }
        fun silenceAndSave() {
            silence(ambient)
            screen.tap(R.id.material_toolbar_right_title)
        }
        // Level dependent (volumes byte 5, low half), then self hearing (byte 6, high half), then off
        assertEquals(5, ambient.progress)
        silenceAndSave()
        assertTrue(headset.await { volumes().takeLast(2) == listOf(0x90, 0x43) })

        mode(0x90)
        assertEquals(screen.getString(R.string.volumeLevelsSectionSelfHearing), screen.text(R.id.activity_settings_volume_levels_ambient_hint))
        // In self hearing mode the bar shows 4. Silencing then clears the high half of byte 6,
        // turning 0x43 into 0x03, while byte 5 stays 0x90.
        assertEquals(4, ambient.progress)
        silenceAndSave()
        assertTrue(headset.await { volumes().takeLast(2) == listOf(0x90, 0x03) })

        mode(0x80)
        assertEquals(screen.getString(R.string.volumeLevelsSectionOff), screen.text(R.id.activity_settings_volume_levels_ambient_hint))
        // With ambient audio off, the bar is hidden.
        assertEquals(View.GONE, ambient.visibility)
    }
}
