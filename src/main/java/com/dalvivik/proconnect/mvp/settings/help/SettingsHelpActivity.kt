package com.dalvivik.proconnect.mvp.settings.help

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseViewActivity
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.utils.VoiceCommandsUtils

import java.util.Locale

import kotlinx.android.synthetic.main.activity_settings_help.*

/**
 * Help screen: the headset's voice commands, in the headset's language (the phone's language
 * until the headset reports one). The FM radio commands are listed only when the headset has FM.
 */
class SettingsHelpActivity : BaseViewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_help)

        toolbar.setLeftIconImageRes(R.drawable.ic_back)
        toolbar.setToolbarTitleText(R.string.settingsHelpVoiceCommandsTitle)
        toolbar.setLeftIconClickListener(View.OnClickListener { onBackPressed() })

        val locale = Device.userConfigDataHolder.currentValue?.selectedLanguage?.locale ?: Locale.getDefault()
        activity_settings_help_rv.layoutManager = LinearLayoutManager(this)
        activity_settings_help_rv.adapter = VoiceCommandsAdapter(
                VoiceCommandsUtils.getListOfVoiceCommands(this, locale, Device.isFmAvailable()))
    }

    override fun onBackPressed() {
        onBackPressedWithBackAnim()
    }
}
