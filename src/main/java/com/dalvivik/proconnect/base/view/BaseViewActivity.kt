/*
 * Ties every screen to the device connection, group and active-call services and reacts to their
 * callbacks with shared dialogs. The group and connection services are attached in onCreate and
 * detached in onDestroy, while the active-call service is attached again on each onResume. The
 * Bluetooth, lost-connection and turned-off alerts are built once in setupDialogs and shown or
 * dismissed by the connection callbacks. Each alert's OK action ends in
 * updateUIWithDisconnectedState. Call-state updates drive a single full-screen call dialog whose
 * reference lives in the companion object, so every activity instance works on the same dialog.
 * Subclasses also get fragment transaction helpers, explicit-intent starts and day/night switches
 * that save the chosen mode.
 */
package com.dalvivik.proconnect.base.view

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.anthonycr.grant.PermissionsManager
import com.weldetro.bluetooth.packet.messeges.settings.structures.MobileCallDirection
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.services.ActiveCallService
import com.dalvivik.proconnect.base.services.DMCGroupService
import com.dalvivik.proconnect.base.services.DeviceConnectionService
import com.dalvivik.proconnect.mvp.active_call.ActiveCallFullScreenBlurDialog
import com.dalvivik.proconnect.utils.DayNightMode
import com.dalvivik.proconnect.utils.DayNightPreferencesUtils
import com.dalvivik.proconnect.utils.DialogFactory

abstract class BaseViewActivity : AppCompatActivity(), IActiveCallUpdateListener, IConnectionListener {

    /**
     * Fetched once, when each activity object is constructed; onCreate, onResume and onDestroy
     * register and unregister this activity with these services.
     */
    protected val connectionService: DeviceConnectionService = DeviceConnectionService.getInstance()
    private val activeCallService: ActiveCallService = ActiveCallService.instance
    private val dmcGroupService: DMCGroupService = DMCGroupService.instance
    /**
     * These stay null until setupDialogs runs in onCreate, so the ?. calls in the callbacks do
     * nothing for any callback that arrives earlier.
     */
    private var bluetoothStateDialog: AlertDialog? = null
    private var connectionLostStateDialog: AlertDialog? = null
    private var shutDownStateDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A call dialog restored with this recreated activity takes the place of the old
        // activity's one, so call updates reach the dialog on screen.
        (supportFragmentManager.findFragmentByTag("ActiveCallDialog") as ActiveCallFullScreenBlurDialog?)?.let { activeCallDialog = it }
        // The dialogs are built before this activity registers with the services, so a callback
        // that arrives during registration already finds them.
        setupDialogs()
        dmcGroupService.initView(this)
        connectionService.initView(this)
    }

    override fun onRestart() {
        super.onRestart()
        // Only the AUTO_SWITCH mode rebuilds the activity when it comes back from being stopped; a
        // saved DAY or NIGHT mode leaves it as it is.
        if (DayNightMode.AUTO_SWITCH == DayNightPreferencesUtils.getLastSavedDayNightType(this)) {
            recreate()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the service reports to whichever activity was resumed last.
        activeCallService.initView(this)
        connectionService.updateCurrentView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the two initView calls in onCreate.
        dmcGroupService.detachView()
        connectionService.detachView(this)
    }

    override fun onDeviceConnected() {
        // A reconnection clears both the lost-connection and the turned-off alerts, whichever of
        // them is showing.
        connectionLostStateDialog?.dismiss()
        shutDownStateDialog?.dismiss()
    }

    override fun onDeviceDisconnected() {
        // A finishing activity's window is going away, so the alert is not shown on it.
        if (!isFinishing) {
            connectionLostStateDialog?.show()
        }
    }

    override fun onDeviceConnecting() {
        //Not needed
    }

    override fun bluetoothState(isTurnedOn: Boolean) {
        bluetoothStateDialog?.let {
            // false shows the alert; true dismisses it only if it is showing. For example, false
            // then true shows it and then hides it, while true alone does nothing.
            if (!isTurnedOn) {
                it.show()
            } else if (isTurnedOn && it.isShowing) {
                it.dismiss()
            }
        }
    }

    override fun onDeviceTurnedOff() {
        shutDownStateDialog?.show()
    }

    /**
     * Results are handed to the grant library, which resolves the pending permission requests.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults)
    }

    override fun onBackPressed() {
        // Closing animation for this path: the old screen slides down and out.
        finish()
        overridePendingTransition(R.anim.slide_no_change, R.anim.slide_out_down)
    }

    fun onBackPressedWithBackAnim() {
        // The alternative exit: the screen leaves sideways instead of sliding down.
        finish()
        overridePendingTransition(R.anim.enter_from_left, R.anim.enter_to_right)
    }

    /**
     * ESTABLISHING opens the dialog. ACTIVE opens it if it is missing, for example when the call
     * was first seen already active, and then marks it as established. END closes the dialog and
     * clears the shared reference.
     */
    override fun updateCallState(callState: CallState, callDirection: MobileCallDirection?) {
        when (callState) {
            CallState.ESTABLISHING -> {
                showActiveCallDialog()
            }
            CallState.END -> {
                finishActiveCallDialog()
            }
            CallState.ACTIVE -> {
                if (activeCallDialog == null) {
                    showActiveCallDialog()
                }
                setActiveButtonsState()
            }
        }
        // This runs after the branch, so after END the reference is null and the direction is
        // dropped. For the other states the dialog receives the direction, even when it is null.
        activeCallDialog?.setCallDirection(callDirection)
    }

    private fun showActiveCallDialog() {
        // The shared reference stops a second dialog from being created while one already exists
        // for any activity.
        if (activeCallDialog == null) {
            activeCallDialog = ActiveCallFullScreenBlurDialog.newInstance()
            // This tag must match the lookups in onCreate and finishActiveCallDialog.
            activeCallDialog?.show(supportFragmentManager, "ActiveCallDialog")
        }
    }

    private fun setupDialogs() {
        // The first callback dismisses the alert and falls back to the disconnected state. The
        // second callback opens the system Bluetooth settings screen.
        bluetoothStateDialog = DialogFactory.createPopupDialog(this,
                R.string.disconnectedAlertsUnitTurnOnBluetoothHeader,
                R.string.disconnectedAlertsUnitTurnOnBluetoothFooter,
                R.color.warmGrey,
                {
                    bluetoothStateDialog?.dismiss()
                    updateUIWithDisconnectedState()
                },
                {
                    startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
                },
                R.string.commonActionsOk,
                R.string.settingsListTitleSettings,
                false)

        // This alert and the turned-off alert each have one action, which, like the Bluetooth
        // alert's first one, dismisses the alert and then calls updateUIWithDisconnectedState.
        connectionLostStateDialog = DialogFactory.createPopupPositiveDialog(this,
                R.string.commonConnectionConnectionLost,
                R.string.commonConnectionReconnect,
                R.color.warmGrey,
                {
                    connectionLostStateDialog?.dismiss()
                    updateUIWithDisconnectedState()
                },
                R.string.commonActionsOk,
                false)

        shutDownStateDialog = DialogFactory.createPopupPositiveDialog(this,
                R.string.commonConnectionTurnedOff,
                R.string.commonConnectionTurnOn,
                R.color.warmGrey,
                {
                    shutDownStateDialog?.dismiss()
                    updateUIWithDisconnectedState()
                },
                R.string.commonActionsOk,
                false)
    }

    private fun setActiveButtonsState() {
        activeCallDialog?.setActiveCallEstablished()
    }

    private fun finishActiveCallDialog() {
        if (activeCallDialog != null) {
            // The fragment is looked up by tag, so the dialog this activity's fragment manager
            // actually holds is the one dismissed.
            val activeCallDialogFragment = supportFragmentManager.findFragmentByTag("ActiveCallDialog")
            activeCallDialogFragment?.let {
                (it as ActiveCallFullScreenBlurDialog).dismissAllowingStateLoss()
            }
            // Cleared even if no fragment was found, so the next ESTABLISHING state creates a new
            // dialog.
            activeCallDialog = null
        }
    }

    /**
     * This method replace a fragment in to a fragment container with a Fade transition.
     *
     * @param containerId - The container we wont to put our fragment in.
     * @param fragment    - The fragment we wont to replace to.
     * @param tag         - The name of the fragment we replace with (should be distinct).
     */
    protected fun replaceFragmentWithFadeAnim(containerId: Int, fragment: Fragment, tag: String?) {
        val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // The four animations are enter, exit, pop-enter and pop-exit, and all of them fade.
        fragmentTransaction.setCustomAnimations(
                android.R.anim.fade_in,
                android.R.anim.fade_out,
                android.R.anim.fade_out,
                android.R.anim.fade_in
        )
        fragmentTransaction.replace(containerId, fragment, tag)
        // The commit goes through even after the state has been saved; if the activity is then
        // restored, this change can be lost.
        fragmentTransaction.commitAllowingStateLoss()
    }

    protected fun replaceFragment(containerId: Int, fragment: Fragment, tag: String?) {
        val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // Same as the fade version, but without animations.
        fragmentTransaction.replace(containerId, fragment, tag)
        fragmentTransaction.commitAllowingStateLoss()
    }

    protected fun addFragment(containerId: Int, fragment: Fragment, tag: String?) {
        val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(
                android.R.anim.fade_in,
                android.R.anim.fade_out,
                android.R.anim.fade_out,
                android.R.anim.fade_in
        )
        // add keeps the fragments already in the container, whereas replace removes them.
        fragmentTransaction.add(containerId, fragment, tag)
        fragmentTransaction.commitAllowingStateLoss()
    }

    protected fun removeFragment(fragment: Fragment, tag: String?) {
        val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(
                android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_out, android.R.anim.fade_in
        )
        // The commit happens only when some fragment carries this tag; the fragment that gets
        // removed is the argument, not the one that was found.
        supportFragmentManager.findFragmentByTag(tag)?.let {
            fragmentTransaction.remove(fragment)
            fragmentTransaction.commitAllowingStateLoss()
        }
    }

    protected fun startActivity(activity: Class<*>) {
        // An explicit intent for the given activity class, with no extras.
        val intent = Intent(this, activity)
        startActivity(intent)
    }

    protected fun startActivity(activity: Class<*>, args: Bundle) {
        val intent = Intent(this, activity)
        // The bundle's entries are copied into the intent's extras.
        intent.putExtras(args)
        startActivity(intent)
    }

    override fun updateUIWithDisconnectedState() {
        // The call dialog is closed before the activities are finished, so it does not outlive
        // them.
        finishActiveCallDialog()
        connectionService.finishAllActivitiesInBackStack()
        connectionService.updateActivitiesWithDisonnectedState()
    }

    private fun setupDayMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    private fun setupNightMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
    }

    protected fun toggleNightMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        // The saved type is read in onRestart; NIGHT and DAY do not trigger a recreate there.
        DayNightPreferencesUtils.saveLastSavedDayNightType(this, DayNightMode.NIGHT)
    }

    protected fun toggleDayMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        DayNightPreferencesUtils.saveLastSavedDayNightType(this, DayNightMode.DAY)
    }

    protected fun toggleAutoSwitch() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO)
        // Saving AUTO_SWITCH makes onRestart recreate the activity each time it comes back from
        // being stopped.
        DayNightPreferencesUtils.saveLastSavedDayNightType(this, DayNightMode.AUTO_SWITCH)
    }
    companion object {
        /**
         * Held statically, so one call dialog reference is shared by all instances of every
         * subclass.
         */
        private var activeCallDialog: ActiveCallFullScreenBlurDialog? = null
    }
}
