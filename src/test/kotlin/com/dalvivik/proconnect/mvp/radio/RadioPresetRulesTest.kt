package com.dalvivik.proconnect.mvp.radio

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseButton
import com.dalvivik.proconnect.base.view.ButtonState
import com.dalvivik.proconnect.mvp.settings.HeadsetScreenTest
import com.shawnlin.numberpicker.NumberPicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import standin.StandInHeadset

class RadioPresetRulesTest : HeadsetScreenTest() {

    override fun configure(headset: StandInHeadset) {
        // Six preset slots, three set and three empty. As the picker strings below show, 8750 is
        // read as 87.5 MHz.
        intArrayOf(8750, 10800, 10000, 0, 0, 0).copyInto(headset.fmStations)
        headset.state = StandInHeadset.FM_ACTIVE
        headset.fmState = 1
        // 10800 equals the preset at index 1, so tile 1 is the playing preset.
        headset.station = 10800
    }

    private lateinit var radio: RadioActivity

    /**
     * Fails with a null pointer if the tile at that position has not been laid out.
     */
    private fun tile(position: Int): View =
        radio.findViewById<RecyclerView>(R.id.activity_radio_presets_rv).findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Null when the tile holds no frequency text view, as after a delete.
     */
    private fun tileText(position: Int) = tile(position).findViewById<TextView>(R.id.item_preset_frequency)?.text?.toString()

    private fun saveTitle() = radio.findViewById<View>(R.id.material_toolbar_right_title)

    /** The picker's range and value for a preset, as "MHz range:value tenths range:value". */
    private fun pickerFor(position: Int): String {
        tile(position).findViewById<View>(R.id.item_preset_parent_layout).tap()
        val dialog = radio.supportFragmentManager.findFragmentByTag("frequency-pick-dialog-tag") as DialogFragment
        fun NumberPicker.range() = "$minValue-$maxValue:$value"
        val view = dialog.requireView()
        val text = view.findViewById<NumberPicker>(R.id.dialog_fragment_pick_frequency_before_dot_picker).range() + " " +
            view.findViewById<NumberPicker>(R.id.dialog_fragment_pick_frequency_after_dot_picker).range()
        // Cancel closes the dialog without changing the preset, so the next call finds a fresh
        // dialog under the same tag.
        view.findViewById<View>(R.id.dialog_fragment_pick_frequency_cancel_button).tap()
        return text
    }

    @Test
    fun frequencyPickerKeepsToTheHeadsetsBand() {
        radio = open()
        // The long press starts editing, and while editing a tap on a tile opens the picker.
        tile(1).findViewById<View>(R.id.item_preset_parent_layout).press()

        // At the band's lower end the tenths picker starts at 5 (87.5). At its upper end it
        // narrows to 0-0 (108.0). In between it spans 0-9.
        assertEquals(listOf("87-108:87 5-9:5", "87-108:108 0-0:0", "87-108:100 0-9:0"), (0..2).map { pickerFor(it) })

        // Japanese band, with presets at its ends
        headset.send(0x40, 18, 0x00, 0x00, 0x5F, 0xA0, 0x80, 0x00, 0x1D, 0xB0, 0x25, 0x1C, 0x1F, 0x40, 0, 0, 0, 0, 0, 0)
        // Waits until the app has handled the band change before the tiles are read again.
        headset.awaitQuiet()
        assertEquals(listOf("76-95:76 0-9:0", "76-95:95 0-0:0", "76-95:80 0-9:0"), (0..2).map { pickerFor(it) })
    }

    @Test
    fun presetEditsReachTheHeadsetOnlyWhenSaved() {
        radio = open()
        // Counts the messages the headset has received under 0x10 so far. The last assertion
        // checks that discarding added none.
        val sentBefore = headset.received(0x10).size

        // A long press on the playing preset edits the presets; Back without changes ends editing
        tile(1).findViewById<View>(R.id.item_preset_parent_layout).press()
        assertEquals(View.VISIBLE, saveTitle().visibility)
        assertFalse(saveTitle().isEnabled)
        // Play/pause is disabled while presets are edited.
        assertEquals(ButtonState.DISABLED, radio.findViewById<BaseButton>(R.id.activity_radio_play_pause).buttonState)
        radio.onBackPressed()
        headset.awaitQuiet()
        assertEquals(View.INVISIBLE, saveTitle().visibility)
        // The first Back only ends editing, and the screen stays open.
        assertFalse(radio.isFinishing)

        // With a change, Back asks; Discard restores the presets
        tile(1).findViewById<View>(R.id.item_preset_parent_layout).press()
        tile(0).findViewById<View>(R.id.item_preset_delete).tap()
        // The deleted slot's tile shows no frequency.
        assertEquals(null, tileText(0))
        radio.onBackPressed()
        headset.awaitQuiet()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // The positive button discards the change: the deleted preset comes back and editing ends.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).tap()
        assertEquals("87.5", tileText(0))
        assertEquals(View.INVISIBLE, saveTitle().visibility)
        assertEquals(sentBefore, headset.received(0x10).size)

        radio.onBackPressed()
        // Outside editing, Back finishes the screen.
        assertTrue(radio.isFinishing)
    }
}
