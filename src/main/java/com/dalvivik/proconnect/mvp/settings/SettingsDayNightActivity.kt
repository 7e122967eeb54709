/*
 * Lets the user choose between time-based automatic night mode, day only and night only, and marks
 * the choice with one of three tick views. Location permission controls the automatic option.
 * Without it, the automatic row is disabled and a layout offering to grant access is shown;
 * granting access through that layout re-enables the row. On start the ticks are set from the
 * saved preference, and device connection callbacks are passed on to the connection service.
 */
package com.dalvivik.proconnect.mvp.settings

import android.os.Bundle
import android.util.TypedValue
import android.view.View

import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_AUTO_TIME
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES
import androidx.core.content.ContextCompat

import com.anthonycr.grant.PermissionsResultAction
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseViewActivity
import com.dalvivik.proconnect.enums.PermissionType
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.show
import com.dalvivik.proconnect.utils.DayNightMode
import com.dalvivik.proconnect.utils.DayNightPreferencesUtils
import com.dalvivik.proconnect.utils.PermissionsUtils

import kotlinx.android.synthetic.main.activity_settings_day_night.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class SettingsDayNightActivity:BaseViewActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_day_night)

        initMaterialToolbarView()
        setupViews()
        // This runs after setupViews because setting a click listener on an Android view makes it
        // clickable again, which would undo the isClickable = false applied here when permission
        // is missing.
        checkLocationPermissionAndSetupUI()
        initSwitcherOnStart()
    }

    private fun setupViews() {
        // Each row acts only if its mode is not already the default night mode, so tapping the
        // selected row does nothing; otherwise it switches mode and leaves only its own tick
        // visible.
        activity_day_night_autoswitch_btn.onClick {
            // Auto switch is the time-based night mode
            if (AppCompatDelegate.getDefaultNightMode() != MODE_NIGHT_AUTO_TIME) {
                toggleAutoSwitch()
                activity_autoswitch_setting_tick.show()
                activity_day_setting_tick.hide()
                activity_night_setting_tick.hide()
            }
        }

        activity_day_night_day_only_btn.onClick {
            if (AppCompatDelegate.getDefaultNightMode() != MODE_NIGHT_NO) {
                toggleDayMode()
                activity_day_setting_tick.show()
                activity_autoswitch_setting_tick.hide()
                activity_night_setting_tick.hide()
            }
        }

        activity_day_night_night_only_btn.onClick {
            if (AppCompatDelegate.getDefaultNightMode() != MODE_NIGHT_YES) {
                toggleNightMode()
                activity_night_setting_tick.show()
                activity_autoswitch_setting_tick.hide()
                activity_day_setting_tick.hide()
            }
        }

        // This row is shown only while location permission is missing, and the result of the
        // request decides which auto switch state is applied.
        activity_day_night_setting_no_location_btn.onClick {
            askLocationPermissionAndSetupUI()
        }
    }


    private fun initMaterialToolbarView() {
        toolbar.setLeftIconImageRes(R.drawable.ic_back)
        toolbar.setToolbarTitleText(R.string.settingsListLanguageAndRegionDayNightView)

        toolbar.setLeftIconClickListener(View.OnClickListener {
            onBackPressed()
        })
    }

    override fun onBackPressed() {
        onBackPressedWithBackAnim()
    }

    /**
     * Sets the auto switch row from the current permission alone; it does not change the night
     * mode or the ticks.
     */
    private fun checkLocationPermissionAndSetupUI() {
        if (!PermissionsUtils.checkPermission(this, PermissionType.LOCATION)) {
            grayOutAutoSwitchAndShowAllowAccessLayout()
        } else {
            setAutoSwitchDefaultModeAndHideAllowAccessLayout()
        }
    }

    private fun askLocationPermissionAndSetupUI() {
        PermissionsUtils.askPermission(this, object : PermissionsResultAction() {
            override fun onGranted() {
                setAutoSwitchDefaultModeAndHideAllowAccessLayout()
            }

            override fun onDenied(permission: String) {
                grayOutAutoSwitchAndShowAllowAccessLayout()
            }
        }, PermissionType.LOCATION)
    }

    private fun grayOutAutoSwitchAndShowAllowAccessLayout() {
        // Clearing clickability stops the auto switch listener from firing, and the flat
        // background color replaces the touch feedback that the enabled state restores.
        activity_day_night_autoswitch_btn.isClickable = false
        activity_day_night_setting_auto_switch_text.setTextColor(ContextCompat.getColor(this, R.color.disabled_color_text))
        activity_day_night_autoswitch_btn.setBackgroundColor(ContextCompat.getColor(this, R.color.backgroundWhite))
        activity_day_night_setting_no_location_layout.show()
        auto_switch_top_divider.hide()
    }

    private fun setAutoSwitchDefaultModeAndHideAllowAccessLayout() {
        activity_day_night_autoswitch_btn.isClickable = true
        activity_day_night_setting_auto_switch_text.setTextColor(ContextCompat.getColor(this, R.color.darkGrayTitles))
        // Resolves the theme's selectableItemBackground attribute to a drawable resource id, so
        // the row gets the themed touch feedback back after
        // grayOutAutoSwitchAndShowAllowAccessLayout set a plain color.
        val outValue = TypedValue()
        theme.resolveAttribute(R.attr.selectableItemBackground, outValue, true)
        activity_day_night_autoswitch_btn.setBackgroundResource(outValue.resourceId)
        activity_day_night_setting_no_location_layout.hide()
        auto_switch_top_divider.show()
    }

    /**
     * Picks the starting tick from the saved mode. Saved NONE without permission shows the day
     * tick. A value of MODE_NIGHT_NO shows day and MODE_NIGHT_YES shows night. Any other value
     * shows the auto switch tick only when location permission is granted.
     */
    private fun initSwitcherOnStart() {
        val savedMode: DayNightMode? = DayNightPreferencesUtils.getLastSavedDayNightType(this)
        if (!PermissionsUtils.checkPermission(this, PermissionType.LOCATION) && savedMode == DayNightMode.NONE) {
            activity_day_setting_tick.show()
        } else {
            if (savedMode?.value == MODE_NIGHT_NO) {
                activity_day_setting_tick.visibility = View.VISIBLE
            } else if (savedMode?.value == MODE_NIGHT_YES) {
                activity_night_setting_tick.show()
            } else {
                if (PermissionsUtils.checkPermission(this, PermissionType.LOCATION)) {
                    activity_autoswitch_setting_tick.show()
                }
            }
        }
    }

    override fun onDeviceConnected() {
        super.onDeviceConnected()
        connectionService.updatesActivitiesWithConnectedState()
    }

    override fun onDeviceDisconnected() {
        super.onDeviceDisconnected()
        connectionService.updateActivitiesWithDisonnectedState()
    }

    /**
     * A device that is turned off is reported to the connection service in the same way as a
     * disconnect.
     */
    override fun onDeviceTurnedOff() {
        super.onDeviceTurnedOff()
        connectionService.updateActivitiesWithDisonnectedState()
    }

    override fun updateUIWithDisconnectedState() {
    }
}
