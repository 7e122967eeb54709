/*
 * Shows the localization settings screen, with a headset-language row and an FM-band row that each
 * open their own settings screen using a slide-in transition. The presenter supplies the device's
 * FM availability and pushes the current language and FM region into the two view callbacks, which
 * write them into the rows' value labels. When FM is unavailable, the FM row is hidden and the
 * toolbar title switches to the no-FM variant.
 */
package com.dalvivik.proconnect.mvp.settings.localization

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.structures.Language
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseActivity
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.mvp.settings.localization.fm_band.SettingsFMBandActivity
import com.dalvivik.proconnect.mvp.settings.localization.language.SettingsHeadsetLanguageActivity

import kotlinx.android.synthetic.main.activity_settings_language.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class SettingsLanguageFMBandMainActivity : BaseActivity<SettingsLocalizationPresenter>(), ISettingsLocalizationView {

    override fun getPresenter() = SettingsLocalizationPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_language)

        // This must run before setupViews, because setupViews may replace the title set here with
        // the no-FM title.
        initMaterialToolbarView()

        setupViews()

        // Views and listeners are in place before the presenter is attached, so any language or
        // FM-region callback has labels to write into.
        attachPresenter()
    }

    private fun initMaterialToolbarView() {
        toolbar.setLeftIconImageRes(R.drawable.ic_back)
        toolbar.setToolbarTitleText(R.string.settingsListLanguageAndRegionLocalizationFM)
        toolbar.setLeftIconClickListener(View.OnClickListener { onBackPressed() })
    }

    override fun setupViews() {

        setupClickListeners()

        // The FM check asks the presenter directly and is not read from the config updates, so the
        // row is hidden once during setup.
        if (mPresenter.isFmAvailable().not()) {
            activity_settings_language_app_fm_band.hide()
            toolbar.setToolbarTitleText(R.string.settingsListLanguageAndRegionLocalizationNoFM)
        }
    }

    override fun onBackPressed() {
        onBackPressedWithBackAnim()
    }

    private fun setupClickListeners() {
        activity_settings_language_app_headset_language.onClick {
            startActivity(Intent(this@SettingsLanguageFMBandMainActivity, SettingsHeadsetLanguageActivity::class.java))
            // Both rows use the same forward transition, and onBackPressed plays the matching back
            // animation.
            overridePendingTransition(R.anim.enter_from_right, R.anim.enter_to_left)
        }

        activity_settings_language_app_fm_band.onClick {
            startActivity(Intent(this@SettingsLanguageFMBandMainActivity, SettingsFMBandActivity::class.java))
            overridePendingTransition(R.anim.enter_from_right, R.anim.enter_to_left)
        }
    }

    @SuppressLint("DefaultLocale")
    override fun onSelectedLanguageChange(language: Language) {
        // The language's own locale names itself, so a French locale yields "français", which
        // becomes "Français"; the suppression covers capitalize using the default locale.
        activity_settings_language_app_current_headset_language.text = language.locale.getDisplayName(language.locale)?.capitalize()
    }

    override fun onSelectedFMBandChange(fmBand: UserConfigParam.FMRegion) {
        // Only WORLDWIDE and JAPAN have labels, and any other region leaves the previous label
        // text unchanged.
        when (fmBand) {
            UserConfigParam.FMRegion.WORLDWIDE -> activity_settings_language_app_current_fm_band.text =
                getString(R.string.fmBandCommonWorldwide)
            UserConfigParam.FMRegion.JAPAN -> activity_settings_language_app_current_fm_band.text =
                getString(R.string.fmBandCommonJapanese)
            else -> {
            }
        }
    }
}
