/*
 * Lets the user pick one of three ambient audio modes: level dependent, self hearing or off. Each
 * button tap is passed to the presenter. The presenter calls back levelDependent, selfHearing or
 * none when the stored user config changes, and those callbacks set the check marks and the hint
 * text. The layout is inflated before the views are set up, and the presenter is attached last.
 */
package com.dalvivik.proconnect.mvp.settings.volume_levels.ambient_audio

import android.os.Bundle
import android.view.View
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseActivity
import com.dalvivik.proconnect.extensions.invisible
import com.dalvivik.proconnect.extensions.show
import kotlinx.android.synthetic.main.activity_ambient_audio.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class AmbientAudioActivity : BaseActivity<AmbientAudioPresenter>(), IAmbientAudioView {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The synthetic view properties used by setupViews look up views in this layout, so it
        // must be inflated first or they would be null.
        setContentView(R.layout.activity_ambient_audio)

        setupViews()
        attachPresenter()
    }

    override fun setupViews() {
        setupListeners()
        setupToolbar()
    }

    private fun setupListeners() {
        // Taps do not touch the marks here; the marks change only when the presenter reports the
        // updated config back through the view methods below.
        activity_ambient_audio_level_dependent_btn.onClick {
            mPresenter.levelDependent()
        }
        activity_ambient_audio_self_hearing_btn.onClick {
            mPresenter.selfHearing()
        }
        activity_ambient_audio_off_btn.onClick {
            mPresenter.none()
        }
    }

    private fun setupToolbar() {
        activity_ambient_audio_toolbar.apply {
            setToolbarTitleText(R.string.volumeLevelsSectionAmbientAudio)
            setLeftIconClickListener(View.OnClickListener {
                onBackPressed()
            })
            setLeftIconImageRes(R.drawable.ic_arrow_back)
        }
    }

    override fun onBackPressed() {
        onBackPressedWithBackAnim()
    }

    /**
     * Each of the three mode methods leaves exactly one mark visible. Level dependent and self
     * hearing also show the hint with their own description.
     */
    override fun levelDependent() {
        activity_ambient_audio_ld_mark.show()
        activity_ambient_audio_sh_mark.invisible()
        activity_ambient_audio_off_mark.invisible()
        activity_ambient_audio_hint.apply {
            show()
            setText(R.string.volumeLevelsSectionLevelDependentDescription)
        }
    }

    override fun selfHearing() {
        activity_ambient_audio_ld_mark.invisible()
        activity_ambient_audio_sh_mark.show()
        activity_ambient_audio_off_mark.invisible()
        activity_ambient_audio_hint.apply {
            show()
            setText(R.string.volumeLevelsSectionSelfHearingDescription)
        }
    }

    /**
     * Off has no description, so the hint is hidden instead of given new text.
     */
    override fun none() {
        activity_ambient_audio_ld_mark.invisible()
        activity_ambient_audio_sh_mark.invisible()
        activity_ambient_audio_off_mark.show()
        activity_ambient_audio_hint.invisible()
    }

    /**
     * Builds a new presenter on each call.
     */
    override fun getPresenter() = AmbientAudioPresenter.createPresenter()
}
