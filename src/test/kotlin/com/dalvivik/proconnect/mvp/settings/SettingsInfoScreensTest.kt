/*
 * Opens the About, Terms and Help screens in turn and checks their toolbar titles and content.
 * shows looks for any visible view whose text contains a string resource. The local row helper
 * scrolls the help list until a row is bound, then reads its section, command and description
 * texts.
 */
package com.dalvivik.proconnect.mvp.settings

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.mvp.settings.help.SettingsHelpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SettingsInfoScreensTest : HeadsetScreenTest() {

    /**
     * FIND_VIEWS_WITH_TEXT matches text that contains the string, ignoring case, so a longer text
     * holding it counts too.
     */
    private fun Activity.shows(textRes: Int) = ArrayList<View>()
        .also { window.decorView.findViewsWithText(it, getString(textRes), View.FIND_VIEWS_WITH_TEXT) }
        .any { it.visibility == View.VISIBLE }

    @Test
    fun aboutTermsAndHelpShowTheirContent() {
        val about = open<SettingsAboutAppActivity>()
        assertEquals(about.getString(R.string.settingsListGeneralAbout), about.text(R.id.material_toolbar_title))
        assertTrue(about.shows(R.string.settingsAboutAppDescription))
        assertEquals("Version 1.0", about.text(R.id.activity_settings_about_version))

        val terms = open<SettingsTermsAndConditionsActivity>()
        assertEquals(terms.getString(R.string.settingsListGeneralTermsAndConditions), terms.text(R.id.material_toolbar_title))
        assertTrue(terms.shows(R.string.settingsTermsAndConditionsText))

        // The voice commands by section, FM radio last as the headset has FM
        val help = open<SettingsHelpActivity>()
        val list = help.findViewById<RecyclerView>(R.id.activity_settings_help_rv)
        fun row(position: Int): View {
            // RecyclerView binds only the rows in view. The wait lets layout run with time passing
            // until the holder exists.
            list.scrollToPosition(position)
            awaitWithTime { list.findViewHolderForAdapterPosition(position) != null }
            return list.findViewHolderForAdapterPosition(position)!!.itemView
        }
        // Null when the text view is hidden, so a section title is only matched where it is shown.
        fun View.text(id: Int) = findViewById<TextView>(id).takeIf { it.visibility == View.VISIBLE }?.text?.toString()
        assertEquals(help.getString(R.string.voiceCommandsBasicOperationsTitle), row(0).text(R.id.item_voice_command_section))
        assertEquals(help.getString(R.string.voiceCommandsBasicOperationsCommandList), row(1).text(R.id.item_voice_command_text))
        assertEquals(help.getString(R.string.voiceCommandsBasicOperationsCommandListDescription), row(1).text(R.id.item_voice_command_description))
        // 28 rows in all, with the FM radio section starting at row 23.
        assertEquals(28, list.adapter!!.itemCount)
        assertEquals(help.getString(R.string.voiceCommandsFmRadioOperationsTitle), row(23).text(R.id.item_voice_command_section))
    }
}
