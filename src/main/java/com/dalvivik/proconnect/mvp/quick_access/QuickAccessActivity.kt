/*
 * Hosts the quick-access screen, which fills three containers with phone, intercom and audio
 * panels. The audio panel switches between music, music-only and FM fragments as the presenter
 * reports device state and FM support through IQuickAccessView. Permission results are sent to
 * whichever phone or music fragment is currently registered as a listener.
 */
package com.dalvivik.proconnect.mvp.quick_access

import android.Manifest
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.anthonycr.grant.PermissionsResultAction
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseActivity
import com.dalvivik.proconnect.enums.PermissionType
import com.dalvivik.proconnect.extensions.disableScreenLock
import com.dalvivik.proconnect.mvp.quick_access.audio.AudioFragmentType
import com.dalvivik.proconnect.mvp.quick_access.audio.QuickAccessFMFragment
import com.dalvivik.proconnect.mvp.quick_access.audio.QuickAccessMusicFragment
import com.dalvivik.proconnect.mvp.quick_access.audio.music_only.QuickAccessSingleMusicFragment
import com.dalvivik.proconnect.mvp.quick_access.intercom.QuickAccessIntercomFragment
import com.dalvivik.proconnect.mvp.quick_access.phone.QuickAccessPhoneFragment
import com.dalvivik.proconnect.utils.PermissionsUtils

import kotlinx.android.synthetic.main.activity_quick_access.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class QuickAccessActivity : BaseActivity<QuickAccessPresenter>(), QuickAccessAudioFragmentChangeListener, IQuickAccessView {

    /**
     * Set to the music fragment most recently created by setAudioFragment. Showing FM leaves it
     * unchanged, and it is null until a music fragment exists.
     */
    private var musicPermissionListener: OnPermissionChangedListener? = null
    private var phonePermissionListener: OnPermissionChangedListener? = null

    private val phoneFragment = QuickAccessPhoneFragment.newInstance()
    private val intercomFragment = QuickAccessIntercomFragment.newInstance()

    /**
     * Holds the last type passed to changeAudioFragment and starts at MUSIC, which setupViews
     * shows first. triggerMusic and triggerRadio leave it unchanged.
     */
    private var oldAudioState = AudioFragmentType.MUSIC

    override fun getPresenter() = QuickAccessPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_access)
        setupViews()
        attachPresenter()
    }

    override fun onUpdateBatteryState(isCharging: Boolean, percentage: Int, isLiOn: Boolean) {
        activity_quick_access_battery_view.setBattery(percentage, isCharging, isLiOn)
        activity_quick_access_battery_view.setUsbChargingIconColor(R.color.lightGray)
    }

    override fun onSetupAudioFragment(isFMEnabled: Boolean) {
        // Only an FM-disabled config acts here, switching to MUSIC_ONLY. An FM-enabled config
        // keeps the current panel.
        if (false == isFMEnabled) changeAudioFragment(AudioFragmentType.MUSIC_ONLY)
    }

    override fun setupViews() {
        disableScreenLock()
        setPhoneFragment()
        setIntercomFragment()
        setAudioFragment(oldAudioState)
        // Assigned before requestPermissionsOnStart, which may notify it right away.
        phonePermissionListener = phoneFragment
        requestPermissionsOnStart()
        activity_quick_access_close_btn.onClick { onBackPressed() }
        activity_quick_access_battery_view.setBatteryTextColor(R.color.text_clock_color)
    }

    /**
     * Permissions that are already held are reported to the listeners at once, and then both are
     * requested. The result callbacks below are empty, so fragments are notified from
     * onRequestPermissionsResult.
     */
    private fun requestPermissionsOnStart() {
        with(this) {
            if (PermissionsUtils.checkPermission(this, PermissionType.READ_CONTACTS))
                notifyPhoneFragmentAboutPermission()

            if (PermissionsUtils.checkPermission(this, PermissionType.READ_EXTERNAL_STORAGE))
                notifyMusicFragmentAboutPermission()

            val permissions = arrayOf(PermissionType.READ_CONTACTS, PermissionType.READ_EXTERNAL_STORAGE)
            PermissionsUtils.askPermission(this,
                    object : PermissionsResultAction() {
                        override fun onGranted() {

                        }

                        override fun onDenied(permission: String) {
                        }
                    },
                    *permissions)

        }
    }

    /**
     * Calls setAudioFragment directly and skips the oldAudioState comparison.
     */
    override fun triggerMusic() {
        setAudioFragment(AudioFragmentType.MUSIC)
    }

    override fun triggerRadio() {
        setAudioFragment(AudioFragmentType.FM)
    }

    private fun notifyPhoneFragmentAboutPermission() {
        phonePermissionListener?.onPermissionChanged()
    }

    private fun notifyMusicFragmentAboutPermission() {
        musicPermissionListener?.onPermissionChanged()
    }

    private fun setPhoneFragment() {
        replaceFragmentWithFadeAnim(R.id.activity_quick_access_phone_container, phoneFragment, null)
    }

    /**
     * Fragments are tagged with the type name, so the lookup finds the one currently shown, and
     * the swap is skipped when it is already visible. MUSIC and FM are also skipped when the
     * presenter reports FM unavailable. Any other type, such as STAND_BY, keeps the current panel.
     * Example: with FM disabled, MUSIC returns early, while MUSIC_ONLY replaces the panel.
     */
    private fun setAudioFragment(type: AudioFragmentType) {
        val fragment = supportFragmentManager.findFragmentByTag(type.name)
        val fragmentToUse: Fragment

        when (type) {
            AudioFragmentType.MUSIC -> {
                if (fragment is QuickAccessMusicFragment && true == fragment.isVisible || false == mPresenter.isFmAvailable) return

                val musicFragment = QuickAccessMusicFragment.newInstance()
                // Later storage-permission notifications go to this new fragment.
                musicPermissionListener = musicFragment
                fragmentToUse = musicFragment
            }

            AudioFragmentType.MUSIC_ONLY -> {
                if (fragment is QuickAccessSingleMusicFragment && true == fragment.isVisible) return

                val musicFragment = QuickAccessSingleMusicFragment.newInstance()
                musicPermissionListener = musicFragment
                fragmentToUse = musicFragment
            }


            AudioFragmentType.FM -> {
                if (fragment is QuickAccessFMFragment && true == fragment.isVisible || false == mPresenter.isFmAvailable) return

                fragmentToUse = QuickAccessFMFragment.newInstance()
            }

            else -> return
        }

        replaceFragmentWithFadeAnim(R.id.activity_quick_access_audio_container, fragmentToUse, type.name)
    }

    private fun setIntercomFragment() {
        replaceFragmentWithFadeAnim(R.id.activity_quick_access_intercom_container, intercomFragment, null)
    }

    override fun changeAudioFragment(audio: AudioFragmentType) {
        // The new type is recorded even when setAudioFragment returns early. Example: MUSIC
        // followed by STAND_BY stores STAND_BY while the music panel stays shown. A following
        // MUSIC passes this check but is then skipped, because that fragment is visible.
        if (oldAudioState != audio) {
            setAudioFragment(audio)
            oldAudioState = audio
        }
    }

    override fun onRequestPermissionsResult(
            requestCode: Int, permissions: Array<out String>,
            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // grantResults is not read, so each permission named in the result notifies its listener
        // whether it was granted or denied.
        permissions.forEach {
            when (it) {
                Manifest.permission.READ_CONTACTS -> notifyPhoneFragmentAboutPermission()
                Manifest.permission.READ_EXTERNAL_STORAGE -> notifyMusicFragmentAboutPermission()
            }
        }
    }
}
