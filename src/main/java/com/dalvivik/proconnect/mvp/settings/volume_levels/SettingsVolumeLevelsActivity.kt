/*
 * Shows the device's volume levels as a list plus one ambient-audio seekbar, and sends the user's
 * edits to the presenter only when they are saved. The presenter pushes device state in through
 * the two update methods; edits from the list adapter and the seekbar come back through
 * onVolumeSettingsChanged, which shows the toolbar's save action. That visible save action is the
 * screen's only unsaved-changes flag. While it is visible, incoming device updates are ignored and
 * back navigation asks to save or discard. saveChanges hides it again and hands the adapter's data
 * and the seekbar value to the presenter.
 */
package com.dalvivik.proconnect.mvp.settings.volume_levels

import android.os.Bundle
import android.view.View
import android.widget.SeekBar

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseActivity
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.show
import com.dalvivik.proconnect.mvp.settings.volume_levels.ambient_audio.AmbientAudioActivity
import com.dalvivik.proconnect.mvp.settings.volume_levels.models.VolumeModel
import com.dalvivik.proconnect.utils.DialogFactory

import kotlinx.android.synthetic.main.activity_settings_volume_levels.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class SettingsVolumeLevelsActivity : BaseActivity<SettingsVolumeLevelsPresenter>(), OnVolumeLevelChangedListener,
    ISettingsVolumeLevelsView {

    /**
     * Built once in setupViews; onBackPressed shows it only when there are unsaved edits.
     */
    private var discardDialog: AlertDialog? = null
    /**
     * Null until the first level list arrives; saveChanges does nothing while it is null.
     */
    private var volumeLevelsAdapter: VolumeLevelsAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null

    override fun getPresenter(): SettingsVolumeLevelsPresenter = SettingsVolumeLevelsPresenter.createPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_volume_levels)
        setupViews()
        attachPresenter()
    }

    /**
     * Called by the adapter, which gets this activity as its listener, and by the seekbar when a
     * drag ends. Showing the save action marks the screen as edited.
     */
    override fun onVolumeSettingsChanged() {
        activity_settings_volume_toolbar.setRightTitleText(R.string.commonActionsSave)
        activity_settings_volume_toolbar.setRightTitleTextColor(R.color.colorAccent)
        activity_settings_volume_toolbar.setRightTitleEnable(true)
    }

    /**
     * With unsaved edits the dialog decides, so leaving never silently drops them; otherwise the
     * screen closes with the back animation.
     */
    override fun onBackPressed() {
        if (activity_settings_volume_toolbar.isRightTitleVisible) {
            discardDialog?.show()
        } else {
            super.onBackPressedWithBackAnim()
        }
    }


    override fun setupViews() {
        setupToolbar()
        setupLevelDependentSeekbar()
        // Both actions call super.onBackPressed, the base class version, so closing skips this
        // class's override and cannot reopen the dialog. Save writes the changes before leaving.
        discardDialog = DialogFactory.createPopupDialog(
            context = this,
            titleRes = R.string.volumeLevelsSectionSaveChanges,
            successAction = {
                saveChanges()
                super.onBackPressed()
            },
            discardAction = {
                super.onBackPressed()
            },
            positiveButtonTitle = R.string.commonActionsSave,
            negativeButtonTitle = R.string.commonActionsDiscard
        )

        activity_settings_volume_levels_ambient_audio_btn.onClick {
            startActivity(AmbientAudioActivity::class.java)
            overridePendingTransition(R.anim.enter_from_right, R.anim.enter_to_left)
        }
        // Only the end of a drag marks the screen as edited, so moving the thumb counts as one
        // change.
        item_volume_announcements_volume_level_seekbar.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    seekBar?.let {
                        onVolumeSettingsChanged()
                    }
                }

                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            }
        )
    }

    override fun updateVolumeLevelsViewState(levels: List<VolumeModel>) {
        // A visible save action means there are unsaved local edits; keep them.
        if (!activity_settings_volume_toolbar.isRightTitleVisible) {
            // The first list builds the RecyclerView and adapter; later lists replace the
            // adapter's data in place.
            if (volumeLevelsAdapter == null) {
                setupRecyclerView(levels)
            } else {
                volumeLevelsAdapter?.setData(levels)
            }
        }
    }

    override fun updateSelfHearingState(
        selfHearing: Boolean,
        levelDependent: Boolean,
        selfHearingValue: Int,
        levelDependentvalue: Int
    ) {
        // A visible save action means the seekbar may hold an unsaved local edit; keep it.
        if (activity_settings_volume_toolbar.isRightTitleVisible) return

        // Self-hearing is checked first, so when both flags are true the seekbar shows the
        // self-hearing value. With neither, the seekbar is hidden and keeps its old progress.
        when {
            selfHearing -> {
                activity_settings_volume_levels_ambient_hint.setText(R.string.volumeLevelsSectionSelfHearing)
                item_volume_announcements_volume_level_seekbar.show()
                item_volume_announcements_volume_level_seekbar.progress = selfHearingValue
            }
            levelDependent -> {
                activity_settings_volume_levels_ambient_hint.setText(R.string.volumeLevelsSectionLevelDependent)
                item_volume_announcements_volume_level_seekbar.show()
                item_volume_announcements_volume_level_seekbar.progress = levelDependentvalue
            }
            else -> {
                activity_settings_volume_levels_ambient_hint.setText(R.string.volumeLevelsSectionOff)
                item_volume_announcements_volume_level_seekbar.hide()
            }
        }
    }

    private fun setupToolbar() {
        activity_settings_volume_toolbar.setToolbarTitleText(R.string.audioSettingsVolumesLevelsTitle)
        activity_settings_volume_toolbar.setLeftIconClickListener(View.OnClickListener {
            onBackPressed()
        })
        activity_settings_volume_toolbar.setLeftIconImageRes(R.drawable.ic_arrow_back)
        // The save action saves in place without leaving the screen.
        activity_settings_volume_toolbar.setRightTextClickListener(View.OnClickListener {
            saveChanges()
        })
    }

    private fun setupLevelDependentSeekbar(){
        // Progress therefore ranges 0 to 9, and that is the value saveChanges sends.
        item_volume_announcements_volume_level_seekbar.max = 9
    }

    /**
     * Hiding the save action clears the unsaved flag, so later device updates refresh the views
     * again. The seekbar progress is sent even while the seekbar is hidden; the presenter decides
     * which field it goes to.
     */
    private fun saveChanges() {
        volumeLevelsAdapter?.let {
            activity_settings_volume_toolbar.setRightTitleInvisible()
            val selfHearingValue = item_volume_announcements_volume_level_seekbar.progress
            mPresenter.setNewVolumeLevels(it.getData(), selfHearingValue)
        }

    }

    private fun setupRecyclerView(list: List<VolumeModel>) {
        val rv = activity_settings_volume_levels_rv
        linearLayoutManager = LinearLayoutManager(this)
        // The device's FM support is checked once, when the adapter is created, and sets which
        // layout type the adapter gets.
        val type = if (mPresenter.isFmAvailable()) VolumeLevelsDeviceType.FM_SUPPORT
            else VolumeLevelsDeviceType.NO_FM_SUPPORT
        volumeLevelsAdapter = VolumeLevelsAdapter(
            type,
            this@SettingsVolumeLevelsActivity,
            list.toMutableList()
        )
        rv.layoutManager = linearLayoutManager
        rv.adapter = volumeLevelsAdapter
    }

}
