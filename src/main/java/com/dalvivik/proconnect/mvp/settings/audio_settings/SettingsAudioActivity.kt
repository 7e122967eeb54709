/*
 * Drives the headset audio settings screen, with three mixing and sharing switches, two
 * sensitivity seek bars and a row that opens the volume levels screen. User taps and finished
 * drags are forwarded to the presenter as requests, and setupViewState writes the resulting values
 * back into the controls. Each switch has a checked-change listener that picks its hint text.
 * Those hints therefore follow both user input and state pushed in through setupViewState.
 * Listeners are registered before the presenter is attached.
 */
package com.dalvivik.proconnect.mvp.settings.audio_settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.SeekBar

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseActivity
import com.dalvivik.proconnect.extensions.reversedValue
import com.dalvivik.proconnect.mvp.settings.volume_levels.SettingsVolumeLevelsActivity

import kotlinx.android.synthetic.main.activity_audio_settings.*

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.sdk27.coroutines.onClick

class SettingsAudioActivity : BaseActivity<AudioActivityPresenter>(), IAudioActivityView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setupViews, because the synthetic view properties resolve
        // against it.
        setContentView(R.layout.activity_audio_settings)
        setupViews()
        attachPresenter()
    }

    /**
     * Supplies the presenter through the presenter class's own factory instead of constructing it
     * here.
     */
    override fun getPresenter(): AudioActivityPresenter = AudioActivityPresenter.createPresenter()

    override fun setupViews() {
        setupClickListeners()
        setupToolbar()
    }

    /**
     * Setting isChecked fires the switch listeners only when the value actually changes. Setting
     * progress reaches onProgressChanged, which ignores it, so pushing state here never echoes
     * back to the presenter.
     */
    override fun setupViewState(intercomMixing: Boolean, twoWayMixing: Boolean, twoWaySharing: Boolean,
                                micSens: Int, vadSens: Int) {
        activity_audio_settings_intercom_switcher.isChecked = intercomMixing
        activity_audio_settings_two_way_switcher.isChecked = twoWayMixing
        activity_audio_settings_two_way_share_switcher.isChecked = twoWaySharing

        activity_audio_settings_seekbar_microphone_sensitivity.progress = micSens
        activity_audio_settings_seekbar_vad_sensitivity.progress = vadSens
    }

    private fun setupToolbar() {
        // Routes the toolbar back icon through onBackPressed so it gets the same back animation as
        // the system back key.
        activity_audio_settings_toolbar.setLeftIconClickListener(View.OnClickListener { onBackPressed() })
        activity_audio_settings_toolbar.setToolbarTitleText(R.string.settingsListHeadsetAudioSettings)
        activity_audio_settings_toolbar.setLeftIconImageRes(R.drawable.ic_back)
    }

    override fun onBackPressed() {
        onBackPressedWithBackAnim()
    }

    private fun setupClickListeners() {
        activity_audio_settings_volumes_level_section.onClick {
            startActivity(Intent(this@SettingsAudioActivity, SettingsVolumeLevelsActivity::class.java))
            // Called right after startActivity so the slide-in animation applies to this
            // transition.
            overridePendingTransition(R.anim.enter_from_right, R.anim.enter_to_left)
        }
        // Tapping a row sends the opposite of the switch's current state to the presenter
        activity_audio_settings_intercom_mixing.onClick {
            mPresenter.setIntercomMixing(activity_audio_settings_intercom_switcher.reversedValue)
        }
        activity_audio_settings_two_way_mixing.onClick {
            mPresenter.setTwoWayMixing(activity_audio_settings_two_way_switcher.reversedValue)
        }
        activity_audio_settings_two_way_share_mixing.onClick {
            mPresenter.setTwoWaySharing(activity_audio_settings_two_way_share_switcher.reversedValue)
        }

        // Switch and seek bar listeners are set up here so that all listeners exist once
        // setupViews returns.
        setupSwitcherListeners()
        setupProgressBarListeners()
    }

    private fun setupSwitcherListeners() {
        // A true value shows one footer and false shows the other. If the switch's initial state
        // already matches, the layout's own hint text stays.
        activity_audio_settings_intercom_switcher.onCheckedChange { _, isChecked ->
            if (isChecked) {
                activity_audio_intercom_mixing_hint.setText(R.string.audioSettingsAudioMixingFooterInBluetoothWithoutDMC)
            }
            else {
                activity_audio_intercom_mixing_hint.setText(R.string.audioSettingsAudioMixingFooterInBluetooth)
            }
        }

        activity_audio_settings_two_way_switcher.onCheckedChange { _, isChecked ->
            if (isChecked) {
                activity_audio_two_way_mixing_hint.setText(R.string.audioSettings2wayRadioMixingMixFooter)
            }
            else {
                activity_audio_two_way_mixing_hint.setText(R.string.audioSettings2wayRadioMixingNoMixFooter)
            }
        }

        activity_audio_settings_two_way_share_switcher.onCheckedChange { _, isChecked ->
            if (isChecked) {
                activity_audio_two_way_sharing_hint.setText(R.string.audioSettings2wayRadioSharingSharedFooter)
            }
            else {
                activity_audio_two_way_sharing_hint.setText(R.string.audioSettings2wayRadioSharingNotSharedFooter)
            }
        }
    }

    private fun setupProgressBarListeners() {
        // Only onStopTrackingTouch reports a value, so a drag yields one presenter call with the
        // final progress instead of one call per step.
        activity_audio_settings_seekbar_microphone_sensitivity.setOnSeekBarChangeListener(
                object : SeekBar.OnSeekBarChangeListener {
                    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

                    override fun onStopTrackingTouch(seekBar: SeekBar?) {
                        // A null seekBar is skipped and nothing is sent.
                        seekBar?.let { mPresenter.setMicSensitivity(it.progress) }
                    }
                }
        )

        activity_audio_settings_seekbar_vad_sensitivity.setOnSeekBarChangeListener(
                object : SeekBar.OnSeekBarChangeListener {
                    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

                    override fun onStopTrackingTouch(seekBar: SeekBar?) {
                        // Mirrors the microphone bar: the VAD value is sent once, when the user
                        // lifts their finger.
                        seekBar?.let { mPresenter.setVadSensitivity(it.progress) }
                    }
                }
        )
    }

}
