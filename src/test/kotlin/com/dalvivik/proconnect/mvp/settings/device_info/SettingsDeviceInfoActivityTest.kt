/*
 * Checks the device info screen: renaming the headset, confirming a factory reset, and the
 * filtering of the name field. type sets the text and reads back what the field kept, together
 * with whether Save is enabled. One string therefore shows both the filtering and the Save rule.
 */
package com.dalvivik.proconnect.mvp.settings.device_info

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.mvp.settings.HeadsetScreenTest
import com.weldetro.bluetooth.packet.CAIPCommands
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class SettingsDeviceInfoActivityTest : HeadsetScreenTest() {

    private lateinit var screen: SettingsDeviceInfoActivity

    private fun name() = screen.findViewById<EditText>(R.id.activity_device_info_device_name)

    private fun save() = screen.findViewById<View>(R.id.material_toolbar_right_title)

    /** What is left of [typed] in the name field, and whether Save can be tapped. */
    private fun type(typed: String): String {
        name().setText(typed)
        // Joined by "|", for example "Rider2|true".
        return "${name().text}|${save().isEnabled}"
    }

    @Test
    fun renamesTheHeadsetAndResetsItAfterConfirmation() {
        screen = open()
        assertEquals("Rider One", name().text.toString())

        // The field gets focus first, because Save is shown only while the field is focused.
        name().requestFocus()
        name().setText("Rider Two")
        save().tap()
        assertTrue(headset.await { headset.friendlyName == "Rider Two" })
        assertEquals("Rider Two", screen.text(R.id.material_toolbar_title))

        screen.tap(R.id.activity_device_info_reset_to_factory)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).tap()
        // Polls for the factory reset event among the events the headset received.
        assertTrue(headset.await { CAIPCommands.Event_Other_Factory_Reset in headset.receivedEvents() })
    }

    @Test
    fun nameTakesUpToThirteenLatinLettersDigitsAndSpaces() {
        screen = open()
        name().requestFocus()
        assertEquals(View.VISIBLE, save().visibility)
        assertFalse(save().isEnabled)

        // The unchanged name leaves Save disabled, and so does an empty one.
        assertEquals("Rider One|false", type("Rider One"))
        assertEquals("|false", type(""))
        // Characters other than Latin letters, digits and spaces are dropped: "Rider-2!" keeps
        // "Rider2", and "Ridér ж9" keeps "Ridr 9".
        assertEquals("Rider2|true", type("Rider-2!"))
        assertEquals("Ridr 9|true", type("Ridér ж9"))
        // Fifteen characters are cut to thirteen, and the counter reads 13/13.
        assertEquals("ABCDEFGHIJ123|true", type("ABCDEFGHIJ12345"))
        assertEquals("13/13", screen.text(R.id.activity_device_info_device_name_count))

        name().clearFocus()
        // Losing focus hides Save and removes the counter.
        assertEquals(View.INVISIBLE, save().visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.activity_device_info_device_name_count).visibility)
    }
}
