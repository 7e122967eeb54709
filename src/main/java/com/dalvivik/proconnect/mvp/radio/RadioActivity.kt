/*
 * Drives the FM radio screen: it shows the frequency scale, playback and seek buttons and a grid
 * of station presets, and forwards every user action to a RadioPresenter that it attaches in
 * onCreate before any views are set up. The presenter reports back through the IRadioView
 * callbacks: FM state, scan direction, frequency, band, presets and autotune progress. The preset
 * adapter's mode (DEFAULT, EDIT or DISABLED) is the shared state that the callbacks consult. While
 * it is EDIT, playback and scan updates leave the controls alone. Edits are either saved from the
 * toolbar's right title or reverted through the discard dialog.
 */
package com.dalvivik.proconnect.mvp.radio

import android.annotation.SuppressLint
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseActivity
import com.dalvivik.proconnect.extensions.disable
import com.dalvivik.proconnect.extensions.showIfNotShowing
import com.dalvivik.proconnect.mvp.radio.presets.OnPresetClickListener
import com.dalvivik.proconnect.mvp.radio.presets.OnPresetEditedListener
import com.dalvivik.proconnect.mvp.radio.presets.OnPresetsChangedListener
import com.dalvivik.proconnect.mvp.radio.presets.PresetMode
import com.dalvivik.proconnect.mvp.radio.presets.PresetModel
import com.dalvivik.proconnect.mvp.radio.presets.RadioPresetsAdapter
import com.dalvivik.proconnect.utils.DialogFactory
import com.dalvivik.proconnect.view.dialogs.AutotuneDialog
import com.dalvivik.proconnect.view.dialogs.frequency_picker.FrequencyPickDialog
import com.dalvivik.proconnect.view.dialogs.frequency_picker.OnFrequencySelectedListener
import com.dalvivik.proconnect.view.dialogs.radio_additional_func_dialog.OnRadioBottomSheetDialogClickListener
import com.dalvivik.proconnect.view.dialogs.radio_additional_func_dialog.RadioBottomSheetDialog

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_radio.*

import org.jetbrains.anko.textColor

class RadioActivity : BaseActivity<RadioPresenter>(), IRadioView, OnRadioBottomSheetDialogClickListener,
        OnPresetClickListener, OnPresetsChangedListener, OnPresetEditedListener, OnFrequencySelectedListener {

    /**
     * Null until setupPresetsList runs; every use goes through a safe call, so callbacks that
     * arrive earlier do nothing.
     */
    private var adapter: RadioPresetsAdapter? = null

    private var discardChangesDialog: AlertDialog? = null
    private var resetAllPresetsDialog: AlertDialog? = null

    private var autotuneDialog: AutotuneDialog? = null

    /**
     * Fragment-manager tags for the three dialog fragments this screen shows.
     */
    private val RADIO_DIALOG_TAG = "radio-dialog-tag"
    private val AUTOTUNE_DIALOG_TAG = "autotune-dialog-tag"
    private val FREQUENCY_PICK_DIALOG_TAG = "frequency-pick-dialog-tag"

    override fun getPresenter() = RadioPresenter.createPresenter()

    /**
     * In EDIT mode, back does not close the screen; the adapter is given the presenter's current
     * presets to compare its edits against. A null mode means the adapter does not exist yet, and
     * back is ignored.
     */
    override fun onBackPressed() {
        when (adapter?.mode) {
            PresetMode.EDIT -> {
                adapter?.checkPresetChanges(mPresenter.getCurrentPresets())
            }
            null -> {
            }
            else -> super.onBackPressed()
        }
    }

    /**
     * The presenter must be attached before setupViews, because setup already calls into
     * mPresenter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_radio)
        attachPresenter()
        setupViews()
    }

    override fun setupViews() {
        setupMaterialToolbar()
        setupFrequencyScale()
        setupClickListeners()
        setupPresetsList()

        // Confirming the discard leaves edit mode first and then restores the adapter from the
        // presenter's presets, so the unsaved edits are dropped.
        discardChangesDialog = DialogFactory.createPopupDialog(this,
                titleRes = R.string.fmMiscDiscardAll,
                successAction = {
                    defaultPresetsMode()
                    adapter?.revertChanges(mPresenter.getCurrentPresets())
                },
                discardAction = { discardChangesDialog?.dismiss() },
                positiveButtonTitle = R.string.commonActionsDiscard
        )

        resetAllPresetsDialog = DialogFactory.createPopupDialog(this,
                titleRes = R.string.fmMiscResetPresets,
                contentRes = R.string.fmMiscAllStationsWillBeLost,
                contentColor = R.color.warmGrey,
                successAction = { mPresenter.resetPresets() },
                discardAction = { resetAllPresetsDialog?.dismiss() },
                positiveButtonTitle = R.string.commonActionsReset,
                negativeButtonTitle = R.string.commonActionsCancel
        )

        // Runs once the scale, listeners, presets grid and dialogs exist, so the state the
        // presenter pushes back has views to land on.
        mPresenter.requestViewUpdate()
    }

    private fun setupPresetsList() {
        adapter = RadioPresetsAdapter(mPresenter.getCurrentPresets(), this,
                this, this).also {
            // The presets are laid out in a grid of three columns.
            activity_radio_presets_rv.layoutManager = GridLayoutManager(this, 3)
            activity_radio_presets_rv.adapter = it
            val currentPlayingStationId = mPresenter.getCurrentPlayingStationId()
            // -1 means no station is playing, so no preset is highlighted.
            if (currentPlayingStationId != -1) {
                it.setActivePreset(currentPlayingStationId)
            }
        }
    }

    override fun onPresetsChanged(presets: ArrayList<PresetModel>) {
        adapter?.setPresets(presets)
    }

    override fun onActivePresetChanged(presetId: Int) {
        adapter?.setActivePreset(presetId)
    }

    /**
     * The first edit enables the Save title and gives it the accent colour; editPresetsMode had
     * left it disabled and grey.
     */
    override fun onPresetEdited() {
        activity_radio_toolbar.apply {
            setRightTitleEnable(true)
            setRightTitleTextColor(R.color.colorAccent)
        }
    }

    override fun onSetNewPresetFrequency(presetPosition: Int, presetValue: Double) {
        adapter?.changePresetAtPosition(presetPosition, presetValue)
    }

    override fun onPresetClicked(presetId: Int) {
        mPresenter.playPreset(presetId)
    }

    /**
     * Opens the frequency picker for this preset; the worldwide flag from the presenter is passed
     * to the dialog. The chosen value comes back through onSetNewPresetFrequency.
     */
    override fun onPresetEdit(presetId: Int, presetValue: Double) {
        FrequencyPickDialog.createDialog(presetId,
                presetValue,
                mPresenter.isDeviceWorldwide())
                .show(supportFragmentManager, FREQUENCY_PICK_DIALOG_TAG)
    }

    override fun onRewritePreset(presetId: Int) {
        mPresenter.setPreset(presetId)
    }

    /**
     * A long press on the preset that matches the frequency now playing enters edit mode. A long
     * press on any other preset stores the current station in that slot instead.
     */
    override fun onPresetLongClick(presetId: Int, presetValue: Double) {
        if (mPresenter.isCurrentPlayingValue(presetValue)) {
            adapter?.changeMode(PresetMode.EDIT)
            editPresetsMode()
        } else {
            mPresenter.setPreset(presetId, mPresenter.currentStation)
        }
    }

    /**
     * The two callbacks from the back-press check: with no changes, the screen returns to default
     * mode; with changes, the user must confirm the discard.
     */
    override fun onNoChanges() {
        defaultPresetsMode()
    }

    override fun onChanges() {
        discardChangesDialog?.show()
    }

    private fun setupClickListeners() {
        activity_radio_play_pause.setClickLayoutClickListener {
            mPresenter.toggleFm()
        }

        activity_radio_previous.setClickLayoutClickListener {
            mPresenter.seekDown()
        }

        activity_radio_next.setClickLayoutClickListener {
            mPresenter.seekUp()
        }

        // Long presses start a scan rather than a single seek; returning true marks the long press
        // as consumed.
        activity_radio_previous.setClickLayoutLongClickListener {
            mPresenter.scanDown()
            true
        }

        activity_radio_next.setClickLayoutLongClickListener {
            mPresenter.scanUp()
            true
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onFrequencyValueChanged(newValue: Double) {
        activity_radio_current_frequency_tv.text = newValue.toString()
    }

    /**
     * The scale's listener is detached while it moves to a value the presenter set, then
     * reattached after 1000 ms. This keeps the scale's own movement from being reported back to
     * the presenter as a user pick.
     */
    @SuppressLint("SetTextI18n")
    override fun onNewFrequencySet(newValue: Double) {
        activity_radio_scale.setValuePickerListener(null)
        activity_radio_scale.smoothSelectValue(newValue)
        activity_radio_scale.postDelayed({
            activity_radio_scale.setValuePickerListener(mPresenter)
        }, 1000)
        activity_radio_current_frequency_tv.text = newValue.toString()
    }

    @SuppressLint("SetTextI18n")
    override fun onInitialFrequencySet(value: Double) {
        activity_radio_scale.setValuePickerListener(null)
        activity_radio_scale.selectValue(value)
        activity_radio_scale.postDelayed({
            activity_radio_scale.setValuePickerListener(mPresenter)
        }, 1000)
        activity_radio_current_frequency_tv.text = value.toString()
    }

    /**
     * WORLDWIDE uses the European scale bounds and JAPAN the Japanese ones. Any other region
     * leaves the scale bounds as they were.
     */
    override fun onFmBandChanged(band: UserConfigParam.FMRegion) {
        when (band) {
            UserConfigParam.FMRegion.WORLDWIDE -> setEuropeanFrequencyScale()
            UserConfigParam.FMRegion.JAPAN -> setJapanFrequencyScale()
            else -> {
            }
        }
    }

    /**
     * The scale listener is set before the band and frequency are requested, so the bounds and
     * value the presenter returns can be applied.
     */
    private fun setupFrequencyScale() {
        activity_radio_scale.apply {
            setTextSize(12)
            setValuePickerListener(mPresenter)
            setEnableDisableScale(true)
        }

        mPresenter.requestFmBand()
        mPresenter.requestFrequencyState()
    }

    private fun setJapanFrequencyScale() = activity_radio_scale.setMinMaxValue(76, 0, 95, 0)

    private fun setEuropeanFrequencyScale() = activity_radio_scale.setMinMaxValue(87, 5, 108, 0)

    override fun onEditPresetsClick() {
        editPresetsMode()
    }

    override fun onAutoTunePresetsClick() {
        mPresenter.autoTune()
    }

    override fun onResetAllPresetsClick() {
        resetAllPresetsDialog?.show()
    }

    /**
     * Besides the mode change, this greys out and disables the playback controls, scale and
     * frequency text. It swaps the toolbar's menu icon for a disabled Save title and the close
     * icon for a back arrow.
     */
    private fun editPresetsMode() {
        adapter?.changeMode(PresetMode.EDIT)
        activity_radio_toolbar.apply {
            setRightIconInvisible()
            setRightTitleVisible()
            setRightTitleEnable(false)
            setRightTitleTextColor(R.color.disabledToolbarColor)
            setLeftIconImageRes(R.drawable.ic_arrow_back)
        }

        activity_radio_previous.disable()
        activity_radio_play_pause.disable()
        activity_radio_next.disable()

        activity_radio_scale.setEnableDisableScale(false)

        activity_radio_current_frequency_tv.textColor = ContextCompat.getColor(this, R.color.disabled_color)
        activity_radio_current_frequency_tv_mzh_static_text.textColor = ContextCompat.getColor(this, R.color.disabled_color)
    }

    /**
     * Reverses editPresetsMode for the toolbar, scale and text colours. The playback buttons are
     * not re-enabled here; requestViewUpdate asks the presenter to push fresh state, which
     * restores them through the FM callbacks.
     */
    private fun defaultPresetsMode() {
        adapter?.changeMode(PresetMode.DEFAULT)
        activity_radio_toolbar.apply {
            setRightIconVisible()
            setRightTitleInvisible()
            setRightTitleTextColor(R.color.disabledToolbarColor)
            setLeftIconImageRes(R.drawable.ic_close)
        }

        activity_radio_scale.setEnableDisableScale(true)

        activity_radio_current_frequency_tv.textColor = ContextCompat.getColor(this, R.color.darkGrayTitles)
        activity_radio_current_frequency_tv_mzh_static_text.textColor = ContextCompat.getColor(this, R.color.darkGrayTitles)

        mPresenter.requestViewUpdate()
    }

    /**
     * The Save title starts hidden and is only shown in edit mode. The hint text is the scanning
     * notice that the scan callbacks show and hide.
     */
    private fun setupMaterialToolbar() {
        activity_radio_toolbar.apply {
            setLeftIconImageRes(R.drawable.ic_close)
            setToolbarTitleText(R.string.homeSectionsFmRadio)
            setRightIconImageRes(R.drawable.ic_more)
            setRightIconAvailability(true)
            setRightTitleText(R.string.commonActionsSave)
            setRightTitleTextColor(R.color.colorAccent)
            setRightTitleInvisible()
            setHintTitleText(R.string.fmMiscScanningActivated)

            // The close/back icon goes through onBackPressed, so in edit mode it also triggers the
            // change check instead of closing the screen.
            setLeftIconClickListener {
                onBackPressed()
            }

            // The bottom sheet is told whether all presets are empty; its edit, autotune and reset
            // choices call back into this activity.
            setRightIconClickListener {
                RadioBottomSheetDialog.newInstance(
                        mPresenter.areAllPresetsEmpty(),
                        true
                ).also {
                    it.setClickListener(this@RadioActivity)
                }.show(supportFragmentManager, RADIO_DIALOG_TAG)
            }

            // Save sends the adapter's whole list to the presenter and leaves edit mode. If the
            // adapter is null, only the mode is reset.
            setRightTextClickListener {
                adapter?.presetList?.let {
                    mPresenter.setListPresets(it)
                }
                defaultPresetsMode()
            }
        }
    }


    /**
     * FM playing or idle ends any scan: both scan buttons stop, the scale and menu icon are
     * re-enabled, the presets return to DEFAULT and the hint hides. The two callbacks differ only
     * in the play/pause state, and neither acts while editing.
     */
    override fun onFMActive() {
        if (adapter?.mode != PresetMode.EDIT) {
            activity_radio_play_pause.activeMusicState()
            activity_radio_next.stopScanUPButton()
            activity_radio_previous.stopScanDownButton()
            activity_radio_scale.setEnableDisableScale(true)
            setTopRightButtonEnabled()

            adapter?.changeMode(PresetMode.DEFAULT)
            activity_radio_toolbar.hideHintText()
        }
    }

    override fun onFMIdle() {
        if (adapter?.mode != PresetMode.EDIT) {
            activity_radio_play_pause.pauseMusicState()
            activity_radio_next.stopScanUPButton()
            activity_radio_previous.stopScanDownButton()
            activity_radio_scale.setEnableDisableScale(true)
            setTopRightButtonEnabled()

            adapter?.changeMode(PresetMode.DEFAULT)
            activity_radio_toolbar.hideHintText()
        }
    }

    /**
     * During a scan, the presets are set to DISABLED and the scale and menu icon are locked until
     * onFMActive or onFMIdle arrives.
     */
    override fun onScanBackward() {
        if (adapter?.mode != PresetMode.EDIT) {
            activity_radio_previous.activeScanDownButton()
            activity_radio_next.stopScanUPButton()
            activity_radio_play_pause.activeMusicState()
            activity_radio_scale.setEnableDisableScale(false)
            setTopRightButtonDisabled()
            adapter?.changeMode(PresetMode.DISABLED)
        }
        // The hint shows even in EDIT mode; the presets, buttons, scale and toolbar icon are left
        // alone while editing.
        activity_radio_toolbar.showHintText()
    }

    override fun onScanForward() {
        if (adapter?.mode != PresetMode.EDIT) {
            activity_radio_previous.stopScanDownButton()
            activity_radio_next.activeScanUPButton()
            activity_radio_play_pause.activeMusicState()
            activity_radio_scale.setEnableDisableScale(false)
            setTopRightButtonDisabled()
            adapter?.changeMode(PresetMode.DISABLED)
        }
        activity_radio_toolbar.showHintText()
    }

    /**
     * The menu icon is disabled and tinted warm grey during scans; setTopRightButtonEnabled
     * restores its colour and click.
     */
    private fun setTopRightButtonDisabled() {
        activity_radio_toolbar.apply {
            setRightIconEnabled(false)
            setRightIconColorFilter(R.color.warmGrey)
        }
    }

    private fun setTopRightButtonEnabled() {
        activity_radio_toolbar.apply {
            setRightIconEnabled(true)
            setRightIconColorFilter(R.color.toolbarElementsColor)
        }
    }

    /**
     * The first active report creates and shows the dialog, starting at 0. Later active reports
     * only update it with the current playing station id. An inactive report dismisses it and
     * clears the field, so the next autotune starts a fresh dialog.
     */
    override fun onAutotuneStateChanged(active: Boolean) {
        if (active) {
            if (autotuneDialog == null) {
                autotuneDialog = AutotuneDialog.newInstance(0)
                autotuneDialog
                        ?.showIfNotShowing(supportFragmentManager, AUTOTUNE_DIALOG_TAG)
            } else {
                autotuneDialog?.updateConfiguredPresets(mPresenter.getCurrentPlayingStationId())
            }
        } else {
            autotuneDialog?.dismiss()
            autotuneDialog = null
        }
    }
}
