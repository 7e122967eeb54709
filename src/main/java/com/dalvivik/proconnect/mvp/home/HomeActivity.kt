/*
 * Hosts the home screen and swaps its fragment, background and toolbar to follow connection-state
 * callbacks from connectionService. onCreate initialises Device, registers this activity for
 * home-state callbacks and wires the settings button. It then attaches the presenter, binds the
 * music service and finally asks for the current connection state. The connected layout depends on
 * deviceFamily, which stays PRO1 unless onUpdateFMDeviceType has set it before the connected
 * update arrives. The connecting fragment is kept as a listener so onDeviceConnected can reach it,
 * and onFinishedConnectedAnimation then shows the connected view. After a timeout or the connected
 * animation, location permission may be requested, and any permission result re-chooses the
 * day/night mode.
 */
package com.dalvivik.proconnect.mvp.home

import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.anthonycr.grant.PermissionsResultAction
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseActivity
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.enums.PermissionType
import com.dalvivik.proconnect.mvp.home.connection.HomeActivityConnectionStatusListener
import com.dalvivik.proconnect.mvp.home.connection.HomeFragmentConnectedListener
import com.dalvivik.proconnect.mvp.home.connection.HomeFragmentConnecting
import com.dalvivik.proconnect.mvp.intercom.IntercomActivity
import com.dalvivik.proconnect.mvp.music.MusicActivity
import com.dalvivik.proconnect.mvp.phone.PhoneActivity
import com.dalvivik.proconnect.mvp.quick_access.QuickAccessActivity
import com.dalvivik.proconnect.mvp.radio.RadioActivity
import com.dalvivik.proconnect.mvp.settings.SettingsMainActivity
import com.dalvivik.proconnect.utils.DayNightMode
import com.dalvivik.proconnect.utils.DayNightPreferencesUtils
import com.dalvivik.proconnect.utils.DeviceFamily
import com.dalvivik.proconnect.utils.PermissionsUtils
import com.dalvivik.proconnect.utils.VendorsTypesUtils
import com.dalvivik.proconnect.view.battery.BatteryStatus
import kotlinx.android.synthetic.main.activity_home.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Main activity of the application responsible of showing the correct fragment to start the connection process.
 */
class HomeActivity : BaseActivity<HomePresenter>(), ChangeHomeScreenActivityListener,
    HomeActivityConnectionStatusListener,
    IHomeView {

    // region private members
    private var homeFragmentConnectingListener: HomeFragmentConnectedListener? = null

    /**
     * Defaults to PRO1 until onUpdateFMDeviceType reports the actual family.
     */
    private var deviceFamily: DeviceFamily = DeviceFamily.PRO1
    // endregion

    // region protected methods
    override fun getPresenter(): HomePresenter = HomePresenter()

    override fun setupViews() {
        activity_home_settings_btn.onClick {
            startActivity(Intent(this@HomeActivity, SettingsMainActivity::class.java))
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_no_change)
        }
    }
    // endregion

    //region private methods
    private fun setDeviceName(name: String) {
        activity_home_device_name?.text = name
    }

    private fun setHomeViewConnected() {
        // NOT_SUPPORTED gets no connected layout and falls back to the not-connected view.
        when (deviceFamily) {
            DeviceFamily.PRO1 -> {
                replaceFragment(
                    R.id.activity_home_fragment_container,
                    HomeFragmentPro1Default(),
                    HomeFragmentPro1Default.TAG
                )
                setConnectedDeviceToolbar()
            }

            DeviceFamily.PRO1_MUSIC_ONLY -> {
                replaceFragment(
                    R.id.activity_home_fragment_container,
                    HomeFragmentPro1MusicOnly(),
                    HomeFragmentPro1MusicOnly.TAG
                )
                setConnectedDeviceToolbar()
            }

            DeviceFamily.NOT_SUPPORTED -> {
                setHomeViewDisconnected()
            }
        }
    }

    private fun setHomeViewConnecting() {
        // The new fragment is stored as the listener before it is shown, so onDeviceConnected can
        // forward to it.
        HomeFragmentConnecting.newInstance().apply {
            homeFragmentConnectingListener = this
            replaceFragment(
                R.id.activity_home_fragment_container,
                this,
                HomeFragmentConnecting.TAG
            )
        }

        // While connecting, the drawable background gives way to flat gray, and the battery
        // indicator is cleared to NONE.
        activity_home_root_view?.background = null
        activity_home_root_view?.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.backgroundGray
            )
        )
        activity_home_device_name?.text = getString(R.string.homeConnectionConnecting)
        activity_home_device_battery?.setBatteryStatus(BatteryStatus.NONE)
    }

    private fun setHomeViewDisconnected() {
        replaceFragment(
            R.id.activity_home_fragment_container,
            HomeFragmentNotConnected.newInstance(),
            HomeFragmentNotConnected.TAG
        )

        // The disconnected state uses a dark flat colour and clears the battery indicator,
        // mirroring the connecting view.
        activity_home_root_view.background = null
        activity_home_root_view.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.backgroundDark
            )
        )
        activity_home_device_name.text = getString(
            R.string.homeConnectionDisconnected
        )
        activity_home_device_battery.setBatteryStatus(
            BatteryStatus.NONE
        )
    }

    private fun setConnectedDeviceToolbar() {
        // Restores the drawable background that the connecting and disconnected views remove.
        activity_home_root_view.background = ContextCompat.getDrawable(this, R.drawable.default_background)
    }

    /**
     * we need to ask for location permission if the vendor supports this specific day-night mode
     */
    private fun checkLocationPermissionOnStartForDayNightMode() {
        // Permission is requested only when supportDayNight contains 1 and location is not yet
        // granted. Both result callbacks are empty, and onRequestPermissionsResult reacts to the
        // outcome instead.
        if (VendorsTypesUtils.supportDayNight.contains(1)) {
            if (!PermissionsUtils.checkPermission(this, PermissionType.LOCATION)) {
                PermissionsUtils.askPermission(
                    this,
                    object : PermissionsResultAction() {
                        override fun onGranted() {}

                        override fun onDenied(permission: String) {}
                    },
                    PermissionType.LOCATION
                )
            }
        }
    }

    /**
     * With location granted, the saved mode is switched to automatic only if it is NONE. Without
     * location, the saved NIGHT mode is restored and every other saved value falls to day mode;
     * e.g. saved NONE with permission denied calls toggleDayMode.
     */
    private fun setupModesLocationPermission() {
        if (PermissionsUtils.checkPermission(this, PermissionType.LOCATION)) {
            if (DayNightPreferencesUtils.getLastSavedDayNightType(this) == DayNightMode.NONE)
                toggleAutoSwitch()
        } else {
            if (DayNightPreferencesUtils.getLastSavedDayNightType(this) == DayNightMode.NIGHT) {
                toggleNightMode()
            } else {
                toggleDayMode()
            }
        }
    }
    //endregion

    //region override methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // Device is initialised and this activity is registered for home-state callbacks before
        // the state is requested at the end. This way a callback finds the views, presenter and
        // music binding already set up.
        Device.initDevice(applicationContext)
        connectionService.handleHomeActivityStates(this)
        setupViews()
        // The presenter must be attached before mPresenter is used for the music service binding.
        attachPresenter()
        mPresenter.bindMusicServiceToActivity(this)
        connectionService.requestConnectionStateOnStart()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Runs for every permission result regardless of requestCode, re-evaluating the day/night
        // mode each time.
        setupModesLocationPermission()
    }

    override fun onUpdateFMDeviceType(deviceFamily: DeviceFamily) {
        // Stored only; the new family takes effect on the next call to setHomeViewConnected.
        this.deviceFamily = deviceFamily
    }

    override fun onChangeActivity(type: ChangeActivityType) {
        when (type) {
            ChangeActivityType.QUICK_ACCESS -> {
                val intent = Intent(this, QuickAccessActivity::class.java)
                startActivity(intent)
            }
            ChangeActivityType.INTERCOM -> {
                val intent = Intent(this, IntercomActivity::class.java)
                startActivity(intent)
            }
            ChangeActivityType.MUSIC -> {
                val intent = Intent(this, MusicActivity::class.java)
                startActivity(intent)
            }
            ChangeActivityType.PHONE -> {
                val intent = Intent(this, PhoneActivity::class.java)
                startActivity(intent)
            }
            ChangeActivityType.RADIO -> {
                val intent = Intent(this, RadioActivity::class.java)
                startActivity(intent)
            }
        }
        // The same slide-up transition applies to every destination.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_no_change)
    }

    override fun onUpdateBatteryState(isCharging: Boolean, percentage: Int, isLiOn: Boolean) {
        activity_home_device_battery.setBattery(percentage, isCharging, isLiOn)
    }

    override fun onDeviceConnected() {
        super.onDeviceConnected()
        // Does nothing unless a connecting fragment was created earlier through
        // setHomeViewConnecting.
        homeFragmentConnectingListener?.onDeviceConnected()
    }

    override fun onDeviceConnecting() {
        super.onDeviceConnecting()
        setHomeViewConnecting()
        setDeviceName(getString(R.string.homeConnectionConnecting))
    }

    override fun updateHomeActivityWithDisconnectedState() {
        setHomeViewDisconnected()
    }

    override fun updateHomeActivityWithConnectedState() {
        setHomeViewConnected()
    }

    override fun onDeviceNameChange(name: String) {
        setDeviceName(name)
    }

    override fun onConnectionTimeout() {
        // Device is told of the timeout before the UI switches to the disconnected view.
        Device.connectionTimeOut()
        setHomeViewDisconnected()
        checkLocationPermissionOnStartForDayNightMode()
    }

    override fun onFinishedConnectedAnimation() {
        // The connected layout is shown only after the connecting fragment's animation finishes,
        // not directly in onDeviceConnected.
        setHomeViewConnected()
        checkLocationPermissionOnStartForDayNightMode()
    }
    //endregion
}
