package com.dalvivik.proconnect.mvp.radio

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseButton
import com.dalvivik.proconnect.base.view.ButtonState
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.mvp.settings.HeadsetScreenTest
import com.dalvivik.proconnect.view.dialogs.AutotuneDialog
import com.shawnlin.numberpicker.NumberPicker
import com.weldetro.bluetooth.packet.CAIPCommands
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import standin.StandInHeadset

class RadioActivityTest : HeadsetScreenTest() {

    private lateinit var radio: RadioActivity

    private fun openRadio(fmOn: Boolean = false) {
        if (fmOn) {
            // The state is changed and pushed, and traffic is allowed to settle, all before
            // open(), so the screen reads FM as already playing.
            headset.perform { state = StandInHeadset.FM_ACTIVE; fmState = 1 }
            headset.pushState()
            headset.awaitQuiet()
        }
        radio = open()
    }

    private fun state(id: Int) = radio.findViewById<BaseButton>(id).buttonState

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not bound; the !! turns
     * that into a test failure.
     */
    private fun tile(position: Int): View =
        radio.findViewById<RecyclerView>(R.id.activity_radio_presets_rv).findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Gives null when the tile has no item_preset_frequency view; the reset test relies on this to
     * recognise an empty preset.
     */
    private fun tileText(position: Int) = tile(position).findViewById<TextView>(R.id.item_preset_frequency)?.text?.toString()

    private fun fragment(tag: String) = radio.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    /** ⋮ in the toolbar, then a row of the radio menu. */
    private fun menu(row: Int) {
        radio.tap(R.id.material_toolbar_right_icon)
        fragment("radio-dialog-tag")!!.requireView().findViewById<View>(row).tap()
    }

    /**
     * Defaults to the positive button of the most recently shown AlertDialog.
     */
    private fun confirm(button: Int = DialogInterface.BUTTON_POSITIVE) =
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(button).tap()

    @Test
    fun playStartsAndStopsTheRadio() {
        openRadio()

        radio.button(R.id.activity_radio_play_pause).tap()
        assertTrue(headset.await { state(R.id.activity_radio_play_pause) == ButtonState.SELECTED })
        assertEquals(CAIPCommands.Event_Fm_On, headset.receivedEvents().last())

        radio.button(R.id.activity_radio_play_pause).tap()
        assertTrue(headset.await { state(R.id.activity_radio_play_pause) == ButtonState.ENABLED })
        assertEquals(CAIPCommands.Event_Fm_Off, headset.receivedEvents().last())
    }

    @Test
    fun nextAndPreviousSeekToAnotherStation() {
        openRadio(fmOn = true)
        // The station pushed with the FM-on state is shown as 104.5.
        assertEquals("104.5", radio.text(R.id.activity_radio_current_frequency_tv))

        radio.button(R.id.activity_radio_next).tap()
        assertTrue(headset.await { radio.text(R.id.activity_radio_current_frequency_tv) == "104.6" })
        radio.button(R.id.activity_radio_previous).tap()
        assertTrue(headset.await { radio.text(R.id.activity_radio_current_frequency_tv) == "104.5" })
        // The whole list holds exactly these two events, so opening with FM already on sends
        // nothing.
        assertEquals(listOf(CAIPCommands.Event_Fm_Seek_Up, CAIPCommands.Event_Fm_Seek_Down), headset.receivedEvents())
    }

    @Test
    fun longPressScansAndShowsTheScan() {
        openRadio(fmOn = true)

        radio.button(R.id.activity_radio_next).press()
        assertTrue(headset.await { state(R.id.activity_radio_next) == ButtonState.SELECTED })
        // While scanning, the hint title is shown, and both the menu icon and the preset tiles are
        // disabled.
        assertEquals(View.VISIBLE, radio.findViewById<View>(R.id.material_toolbar_hint_title).visibility)
        assertFalse(radio.findViewById<View>(R.id.material_toolbar_right_icon).isEnabled)
        assertFalse(tile(0).findViewById<View>(R.id.item_preset_parent_layout).isEnabled)

        radio.button(R.id.activity_radio_previous).press()
        assertTrue(headset.await { state(R.id.activity_radio_previous) == ButtonState.SELECTED })
        // Starting the backward scan returns the forward button to ENABLED.
        assertEquals(ButtonState.ENABLED, state(R.id.activity_radio_next))
        assertEquals(listOf(CAIPCommands.Event_Fm_Scan_Forward, CAIPCommands.Event_Fm_Scan_Backward), headset.receivedEvents())
    }

    @Test
    fun draggingTheScaleTunesWithinTheHeadsetsBand() {
        openRadio()
        val scale = radio.findViewById<View>(R.id.activity_radio_scale)
        // Expected values are stations times 100, for example 87.5 becomes 8750. The 0.5 tolerance
        // absorbs floating-point error. The large offsets overshoot, so the scale stops at a band
        // edge: a positive end gives the lowest station and a negative end gives the highest.
        fun dragTo(end: Float, expected: Int) {
            idleFor(1100)
            drag(scale, scale.width / 2f, end)
            // until the app has the headset's answer
            assertTrue(awaitWithTime { Math.abs((Device.stateDataHolder.currentStation ?: 0.0) * 100 - expected) < 0.5 })
        }

        dragTo(100_000f, 8750)
        dragTo(-100_000f, 10800)
        assertEquals(listOf(CAIPCommands.Event_Fm_On, CAIPCommands.Event_Fm_Set_Frequency), headset.receivedEvents())
        assertEquals("108.0", radio.text(R.id.activity_radio_current_frequency_tv))

        // The headset switches to the Japanese band
        headset.send(0x40, 4, 0x00, 0x00, 0x5F, 0xA0)
        // After the band change, the same two drags must stop at 76.0 and 95.0.
        dragTo(100_000f, 7600)
        dragTo(-100_000f, 9500)
    }

    @Test
    fun tappingAPresetPlaysIt() {
        openRadio()

        tile(1).findViewById<View>(R.id.item_preset_parent_layout).tap()
        // Tile position 1 is preset 2 on the headset, and tapping it also turns FM on.
        assertTrue(headset.await { headset.preset == 2 && headset.fmState == 1 })
        assertTrue(headset.await {
            tile(1).findViewById<TextView>(R.id.item_preset_frequency).currentTextColor ==
                ContextCompat.getColor(radio, R.color.buttonActiveIconTint)
        })

        // With the radio on, another preset is played directly
        tile(0).findViewById<View>(R.id.item_preset_parent_layout).tap()
        assertTrue(headset.await { headset.preset == 1 && headset.fmState == 1 })
    }

    @Test
    fun longPressOnAnEmptyPresetStoresThePlayingStation() {
        openRadio(fmOn = true)

        // Tile 3 is empty, so a long press stores the playing 104.5 there; the headset keeps it as
        // 10450 at index 3.
        tile(3).findViewById<View>(R.id.item_empty_preset_parent_layout).press()
        assertTrue(headset.await { tileText(3) == "104.5" })
        assertEquals(10450, headset.fmStations[3])
    }

    @Test
    fun editedPresetsAreSavedToTheHeadset() {
        openRadio()
        menu(R.id.radio_dialog_edit_presets)

        tile(0).findViewById<View>(R.id.item_preset_parent_layout).tap()
        val picker = fragment("frequency-pick-dialog-tag")!!.requireView()
        // The two pickers give the whole and decimal parts, 90 and 1, so the preset becomes 90.1,
        // which is saved as 9010.
        picker.findViewById<NumberPicker>(R.id.dialog_fragment_pick_frequency_before_dot_picker).value = 90
        picker.findViewById<NumberPicker>(R.id.dialog_fragment_pick_frequency_after_dot_picker).value = 1
        picker.findViewById<View>(R.id.dialog_fragment_pick_frequency_done_button).tap()
        tile(2).findViewById<View>(R.id.item_preset_delete).tap()
        assertEquals("90.1", tileText(0))
        assertTrue(radio.findViewById<View>(R.id.material_toolbar_right_title).isEnabled)

        radio.tap(R.id.material_toolbar_right_title)
        // The deleted tile 2 is saved as 0, tile 1 keeps 10450, and once the save is done the Save
        // title is hidden.
        assertTrue(headset.await { headset.fmStations.toList() == listOf(9010, 10450, 0, 0, 0, 0) })
        assertEquals(View.INVISIBLE, radio.findViewById<View>(R.id.material_toolbar_right_title).visibility)
    }

    @Test
    fun resetEmptiesAllPresetsAfterConfirmation() {
        openRadio()
        menu(R.id.radio_dialog_reset)

        confirm()
        assertTrue(headset.await { headset.fmStations.all { it == 0 } })
        // After the reset, all six tiles show the empty layout.
        assertTrue(headset.await { (0..5).all { tileText(it) == null } })
    }

    @Test
    fun autotuneShowsItsProgressUntilThePresetsAreFound() {
        openRadio()
        val progressAtClose = mutableListOf<String>()
        // Records the count text each time an AutotuneDialog stops, which shows the progress the
        // dialog had when it closed; false means fragments in child managers are not watched.
        radio.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
                if (f is AutotuneDialog) progressAtClose.add(f.requireView().findViewById<TextView>(R.id.dialog_autotune_count).text.toString())
            }
        }, false)
        menu(R.id.radio_dialog_auto_tune)

        assertTrue(headset.await { tileText(5) == "105.8" })
        // Exactly one dialog closed, and it closed at the final count.
        assertEquals(listOf("6 of 6 presets"), progressAtClose)
        assertEquals(listOf(CAIPCommands.Event_Fm_On, CAIPCommands.Event_Fm_Autotune), headset.receivedEvents())
    }

    @Test
    fun aScanFromTheHeadsetKeepsPresetEditingAndItsDiscardCheck() {
        openRadio(fmOn = true)
        menu(R.id.radio_dialog_edit_presets)
        tile(2).findViewById<View>(R.id.item_preset_delete).tap()

        // Pushes fmState 2 and then 1, settling after each; preset editing and the unsaved
        // deletion must survive both.
        listOf(2, 1).forEach { headset.perform { fmState = it }; headset.pushState(); headset.awaitQuiet() }
        // With an unsaved deletion, back shows the discard dialog instead of finishing the
        // activity.
        radio.onBackPressed()
        assertFalse(radio.isFinishing)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
