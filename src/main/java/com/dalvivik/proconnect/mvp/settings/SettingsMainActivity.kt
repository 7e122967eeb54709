/*
 * Shows the main settings screen and switches its device, headset and localization sections
 * between a connected and a disconnected look as the device connection changes. onCreate builds
 * the views, attaches the presenter, passes itself to
 * connectionService.handleSettingsDisconnectState, then asks the presenter for the current
 * connection state. The presenter and connectionService then drive the screen through the update,
 * turned-off and on...Change callbacks. Taps on the RDS and voice-control switches only ask the
 * presenter to toggle, and the presenter's callbacks set the switch states. Where
 * VendorsTypesUtils.supportDayNight contains 1, the day/night button, device icon and localization
 * section are used; otherwise the language-and-region section is used instead.
 */
package com.dalvivik.proconnect.mvp.settings

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent

import androidx.appcompat.app.AlertDialog

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseActivity
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.show
import com.dalvivik.proconnect.mvp.settings.audio_settings.SettingsAudioActivity
import com.dalvivik.proconnect.mvp.settings.device_info.SettingsDeviceInfoActivity
import com.dalvivik.proconnect.mvp.settings.help.SettingsHelpActivity
import com.dalvivik.proconnect.mvp.settings.localization.SettingsLanguageFMBandMainActivity
import com.dalvivik.proconnect.utils.DayNightMode
import com.dalvivik.proconnect.utils.DayNightPreferencesUtils
import com.dalvivik.proconnect.utils.DialogFactory
import com.dalvivik.proconnect.utils.VendorsTypesUtils

import kotlinx.android.synthetic.main.activity_settings.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class SettingsMainActivity : BaseActivity<SettingsMainPresenter>(), ISettingsMainView, ISettingsConnectionListener {

    /**
     * Built once in setupViews and reused on every tap of the RDS info icon.
     */
    private var rdsInfoDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_settings)
        // Views are set up before the presenter is attached and before the connection state is
        // requested, so the state callbacks that follow find the views already bound.
        setupViews()
        attachPresenter()
        connectionService.handleSettingsDisconnectState(this)
        mPresenter.requestConnectionStateOnStart()
    }

    override fun setupViews() {

        initMaterialToolbarView()
        initDeviceIcon()
        initDayNightSection()
        setupClickListeners()
        setupSwitchersListeners()

        // The OK action reads the rdsInfoDialog field when tapped, not the value returned here, so
        // it dismisses whatever dialog the field holds at that moment.
        rdsInfoDialog = DialogFactory.createPopupPositiveDialog(
                context = this,
                titleRes = R.string.settingsListHeadsetRdsTitle,
                contentRes = R.string.settingsListHeadsetRdsDescription,
                contentColor = R.color.warmGrey,
                successAction = { rdsInfoDialog?.dismiss() },
                positiveButtonTitle = R.string.commonActionsOk
        )

        // With no FM, the RDS row is hidden and the language label switches to its no-FM text.
        if (!mPresenter.isFmAvailable()) {
            activity_settings_rds_container.hide()
            activity_settings_main_language_and_region_tv.setText(R.string.settingsListLanguageAndRegionLocalizationNoFM)
        }
    }

    override fun onDeviceConnected() {
        super.onDeviceConnected()

        // Passes the connected state on to connectionService instead of changing this screen
        // directly.
        connectionService.updatesActivitiesWithConnectedState()
    }

    override fun onDeviceDisconnected() {
        super.onDeviceDisconnected()

        connectionService.updateActivitiesWithDisonnectedState()
    }

    override fun updateSettingsMainActivityWithConnectedState() {

        setConnectedUIState()
    }

    override fun updateSettingsMainActivityWithDisconnectedState() {

        setDisconnectedUIState()
    }

    /**
     * Left empty; this screen's disconnected look is set by
     * updateSettingsMainActivityWithDisconnectedState and onDeviceWasTurnedOffState.
     */
    override fun updateUIWithDisconnectedState() {}

    override fun onDeviceWasTurnedOffState() {

        setDisconnectedUIState()
    }

    override fun onDeviceTurnedOff() {
        super.onDeviceTurnedOff()

        connectionService.updateActivitiesWithDisonnectedState()
    }

    /**
     * Mirrors setConnectedUIState, but also overwrites the device name with the disconnected text;
     * the connected path does not restore the name, which is set only by onDeviceNameChange.
     */
    private fun setDisconnectedUIState() {

        activity_settings_device_icon.setImageResource(R.drawable.ic_pro1_settings_placeholder)
        activity_settings_headset_section_container?.hide()
        hideLocalizationSection()
        activity_settings_arrow_icon?.hide()
        activity_settings_device_info_container?.isEnabled = false
        activity_settings_device_name?.text = getString(R.string.homeConnectionDisconnected)
    }

    /**
     * Only one container is toggled: the localization section when supportDayNight contains 1,
     * otherwise the language-and-region section. showLocalizationSection uses the same test, so
     * hide and show always act on the same view.
     */
    private fun hideLocalizationSection() {
        if (VendorsTypesUtils.supportDayNight.contains(1)) {
            activity_settings_localization_section?.hide()
        } else {
            activity_settings_language_and_region_section.hide()
        }

    }

    private fun showLocalizationSection() {
        if (VendorsTypesUtils.supportDayNight.contains(1)) {
            activity_settings_localization_section?.show()
        } else {
            activity_settings_language_and_region_section.show()
        }

    }

    private fun setConnectedUIState() {

        activity_settings_device_icon.setImageResource(R.drawable.ic_connected_unit)
        activity_settings_headset_section_container?.show()
        showLocalizationSection()
        activity_settings_arrow_icon?.show()
        activity_settings_device_info_container?.isEnabled = true
    }

    private fun initMaterialToolbarView() {

        toolbar.setLeftIconImageRes(R.drawable.ic_close)
        toolbar.setToolbarTitleText(R.string.settingsListTitleSettings)
        toolbar.setLeftIconClickListener {
            onBackPressed()
        }
    }

    private fun initDayNightSection() {
        if (VendorsTypesUtils.supportDayNight.contains(1)) {
            activity_settings_day_night_btn.show()
            initDayNightTextUnderSettingsSection()
        } else {
            activity_settings_day_night_btn.hide()
        }

    }


    /**
     * Without the flag the icon container is hidden, so the icon changes made later by the
     * connected and disconnected states land on an unseen view.
     */
    private fun initDeviceIcon() {

        if (VendorsTypesUtils.supportDayNight.contains(1)) {
            device_icon_container.show()
            activity_settings_device_icon.setImageResource(R.drawable.ic_connected_unit)
        } else {
            device_icon_container.hide()
        }

    }

    private fun setupSwitchersListeners() {

        // The toggle is requested only on ACTION_DOWN, so one tap sends one request. The event is
        // still handed to the view's own onTouchEvent so the switch keeps its normal touch
        // handling, and true is returned only when the view is null.
        activity_settings_rds_switcher.setOnTouchListener { view, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                mPresenter.toggleRDS()
            }
            view?.onTouchEvent(event) ?: true
        }

        activity_settings_voice_control_switcher.setOnTouchListener { view, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                mPresenter.toggleASR()
            }
            view?.onTouchEvent(event) ?: true
        }
    }

    private fun initDayNightTextUnderSettingsSection() {
        // A null saved type leaves the text as the layout sets it; NONE and DAY both show the
        // day-only text.
        val lastDayNightType = DayNightPreferencesUtils.getLastSavedDayNightType(this)

        if (lastDayNightType != null) {
            when (lastDayNightType) {
                DayNightMode.NIGHT -> activity_settings_day_night_text.setText(R.string.dayNightSettingsOptionsNightOnly)
                DayNightMode.NONE -> activity_settings_day_night_text.setText(R.string.dayNightSettingsOptionsDayOnly)
                DayNightMode.DAY -> activity_settings_day_night_text.setText(R.string.dayNightSettingsOptionsDayOnly)
                DayNightMode.AUTO_SWITCH -> activity_settings_day_night_text.setText(R.string.dayNightSettingsOptionsAutoSwitch)
                else -> {
                }
            }
        }

    }

    private fun setupClickListeners() {

        activity_settings_device_info_container.onClick {
            startSettingsActivity(SettingsDeviceInfoActivity::class.java)
        }
        activity_settings_audio_settings.onClick {
            startSettingsActivity(SettingsAudioActivity::class.java)
        }
        activity_settings_day_night_btn.onClick {
            startSettingsActivity(SettingsDayNightActivity::class.java)
        }
        activity_settings_about_btn.onClick {
            startSettingsActivity(SettingsAboutAppActivity::class.java)
        }
        activity_settings_terms_and_conditions.onClick {
            startSettingsActivity(SettingsTermsAndConditionsActivity::class.java)
        }
        activity_settings_help_btn.onClick {
            startSettingsActivity(SettingsHelpActivity::class.java)
        }
        activity_settings_localization_section.onClick {
            startSettingsActivity(SettingsLanguageFMBandMainActivity::class.java)
        }
        activity_settings_rds_info_icon.onClick {
            rdsInfoDialog?.show()
        }
    }

    private fun setDeviceName(name: String) {
        activity_settings_device_name.text = name
    }

    /**
     * Every settings screen opens with the same slide-in from the right. overridePendingTransition
     * is called right after startActivity so it applies to that transition.
     */
    private fun startSettingsActivity(classType: Class<out Any>) {

        startActivity(Intent(this, classType))
        overridePendingTransition(R.anim.enter_from_right, R.anim.enter_to_left)
    }

    override fun onDeviceNameChange(name: String) {

        setDeviceName(name)
    }

    override fun onRDSEnableChange(active: Boolean) {

        // Sets the state directly. The switch listener reacts only to touch events, so this update
        // does not send a toggle back to the presenter.
        activity_settings_rds_switcher.isChecked = active
    }

    override fun onVoiceControlEnableChange(active: Boolean) {

        // Same as the RDS switch: this change from the presenter does not trigger toggleASR.
        activity_settings_voice_control_switcher.isChecked = active
    }

    override fun getPresenter() = SettingsMainPresenter.createPresenter()

}
