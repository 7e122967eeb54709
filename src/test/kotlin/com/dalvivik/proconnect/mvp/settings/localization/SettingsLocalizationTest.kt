package com.dalvivik.proconnect.mvp.settings.localization

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.mvp.settings.HeadsetScreenTest
import com.dalvivik.proconnect.mvp.settings.localization.fm_band.SettingsFMBandActivity
import com.dalvivik.proconnect.mvp.settings.localization.language.SettingsHeadsetLanguageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import standin.StandInHeadset

class SettingsLocalizationTest : HeadsetScreenTest() {

    /** English (US), French and German only. */
    override fun configure(headset: StandInHeadset) {
        // The language list below shows just these three.
        headset.languagesMask = 0x0019
    }

    /**
     * Fails if the row is not laid out.
     */
    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    private fun View.checked(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun mainScreenShowsLanguageAndBandAndOpensTheirScreens() {
        val main = open<SettingsLanguageFMBandMainActivity>()
        assertEquals("English (United States)", main.text(R.id.activity_settings_language_app_current_headset_language))
        assertEquals(main.getString(R.string.fmBandCommonWorldwide), main.text(R.id.activity_settings_language_app_current_fm_band))

        main.tap(R.id.activity_settings_language_app_headset_language)
        // Each nextStartedActivity call takes the latest intent off the queue.
        assertEquals(SettingsHeadsetLanguageActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        main.tap(R.id.activity_settings_language_app_fm_band)
        assertEquals(SettingsFMBandActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun languageScreenListsTheHeadsetsLanguagesAndSendsTheChosenOne() {
        val screen = open<SettingsHeadsetLanguageActivity>()
        val list = screen.findViewById<RecyclerView>(R.id.activity_settings_headset_language_rv)
        // Names come in adapter order, one per language in the mask.
        fun names() = (0 until list.adapter!!.itemCount).map {
            list.row(it).findViewById<TextView>(R.id.item_headset_language_original_text).text.toString()
        }
        fun checked() = (0 until list.adapter!!.itemCount).filter { list.row(it).checked(R.id.item_headset_language_check_icon) }
        assertEquals(listOf("English (United States)", "Français", "Deutsch"), names())
        // Index 0 is the headset's current language.
        assertEquals(listOf(0), checked())

        // Byte 1 of the user config: the language in its low four bits
        list.row(2).findViewById<View>(R.id.item_headset_language_root_view).tap()
        // The await polls until the headset's byte and the moved check both agree.
        assertTrue(headset.await { headset.userConfig.u(1) == 0x04 && checked() == listOf(2) })
    }

    @Test
    fun fmBandScreenSendsWorldwideOrJapan() {
        val screen = open<SettingsFMBandActivity>()
        val list = screen.findViewById<RecyclerView>(R.id.activity_settings_fmband_list_recycler)
        fun checked() = (0..1).filter { list.row(it).checked(R.id.item_fm_band_check_icon) }
        assertEquals(listOf(0), checked())

        // Bit 1 of byte 2 of the user config: 1 for Japan
        list.row(1).findViewById<View>(R.id.item_fm_band_root_view).tap()
        // 0x5D and 0x5F differ only in bit 1, so tapping Japan sets that bit and tapping Worldwide
        // clears it.
        assertTrue(headset.await { headset.userConfig.u(2) == 0x5F && checked() == listOf(1) })
        list.row(0).findViewById<View>(R.id.item_fm_band_root_view).tap()
        // Going back to Worldwide moves the check to row 0.
        assertTrue(headset.await { headset.userConfig.u(2) == 0x5D && checked() == listOf(0) })
    }
}
