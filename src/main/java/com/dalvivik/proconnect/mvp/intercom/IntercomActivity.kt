/*
 * Hosts a two-page pager (groups and channels fragments) under a custom toolbar whose right title,
 * icons and tab styling switch between a normal state, an edit mode driven by the groups fragment
 * and a multi-select mode for leaving groups. The selection itself lives in the shared
 * IntercomSelectedGroupsService object, which this activity registers with at setup; it then calls
 * back onGroupsSelected or onNoGroupsSelected so the toolbar can enable and reword the Leave
 * action. selectGroupState decides what back presses and right-title taps do. The selection is
 * cleared on leaving select mode and on destroy.
 */
package com.dalvivik.proconnect.mvp.intercom

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseViewActivity
import com.dalvivik.proconnect.extensions.hideKeyboard
import com.dalvivik.proconnect.mvp.intercom.channels.IntercomChannelsFragment
import com.dalvivik.proconnect.mvp.intercom.groups.IntercomGroupsFragment
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.MultiGroupsSelectState
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.listeners.ActivityInterectionListener
import com.dalvivik.proconnect.utils.DialogFactory
import com.dalvivik.proconnect.utils.TabLayoutUtils
import kotlinx.android.synthetic.main.activity_intercom.*

class IntercomActivity : BaseViewActivity(), ActivityInterectionListener, OnDeleteDMCGroupsStateChangedListener {

    private var leaveGroupsConfirmDialog: AlertDialog? = null

    // Created once with the activity and handed to the pager adapter, so toolbar callbacks and the
    // pager both reach these same instances.
    private val intercomGroupsFragment = IntercomGroupsFragment.newInstance()
    private val intercomChannelsFragment = IntercomChannelsFragment.newInstance()

    // SELECT turns the right title into Leave and makes back exit select mode; IDLE routes these
    // actions as shown below; any other value makes back do nothing.
    private var selectGroupState: MultiGroupsSelectState = MultiGroupsSelectState.IDLE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intercom)
        setupViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The selection is held in a singleton object that outlives this activity, so it is
        // emptied here to keep a later instance from starting with stale groups.
        IntercomSelectedGroupsService.clearSelectedGroups()
    }

    // The Leave title starts greyed and disabled, and is enabled only once the service reports at
    // least one selected group; the tabs are dimmed and locked while selecting.
    override fun onSelectGroupsStateActive() {
        selectGroupState = MultiGroupsSelectState.SELECT
        toolbar.run {
            setRightTitleText(R.string.dmcGroupManagerActionsLeave)
            setRightTitleVisible()
            setRightTitleTextColor(R.color.disabled_text_color)
            setRightTitleEnable(false)
            setLeftIconImageRes(R.drawable.ic_arrow_back)
        }
        enableDisableTabLayout(true)
    }

    override fun onBackPressed() {
        hideKeyboard()
        // In IDLE a visible right title (for example Save from edit mode) means the groups
        // fragment has its own state to unwind, so back goes to it instead of closing the
        // activity.
        when (selectGroupState) {
            MultiGroupsSelectState.IDLE ->
                if (toolbar.isRightTitleVisible) intercomGroupsFragment.onBackButtonPress()
                else super.onBackPressed()
            MultiGroupsSelectState.SELECT -> interruptSelectGroupsState()
            else -> Unit
        }
    }

    // Reverses onSelectGroupsStateActive and tells the fragment to drop its select mode;
    // enableDisableTabLayout(false) also resets the left icon to close.
    private fun interruptSelectGroupsState() {
        selectGroupState = MultiGroupsSelectState.IDLE
        intercomGroupsFragment.onIntercomGroupSelectModeInterrupt()
        toolbar.run {
            setRightTitleInvisible()
            setRightTitleTextColor(R.color.disabled_text_color)
            setLeftIconImageRes(R.drawable.ic_close)
        }
        // clearSelectedGroups does not notify the listener, so the toolbar text is not refreshed
        // by this call; the title was already hidden above.
        IntercomSelectedGroupsService.clearSelectedGroups()
        enableDisableTabLayout(false)
    }

    override fun onNoGroupsSelected() {
        toolbar.run {
            setRightTitleTextColor(R.color.disabled_text_color)
            setRightTitleText(R.string.dmcGroupManagerActionsLeave)
            setRightTitleEnable(false)
        }
    }

    override fun onDeviceDisconnected() {
        super.onDeviceDisconnected()
        intercomGroupsFragment.onEndPairing()
    }

    override fun onDeviceTurnedOff() {
        super.onDeviceTurnedOff()
        intercomGroupsFragment.onEndPairing()
    }

    // num is the service's selection size; for example, 3 selected groups shows the leave text
    // formatted with 3, in red and enabled.
    override fun onGroupsSelected(num: Int) {
        toolbar.run {
            setRightTitleTextColor(R.color.redError)
            setRightTitleText(String.format(getString(R.string
                    .dmcGroupManagerActionsLeaveGroups),
                    num))
            setRightTitleEnable(true)
        }
    }

    private fun setupToolbar() {
        toolbar.setLeftIconImageRes(R.drawable.ic_close)
        toolbar.setToolbarTitleText(R.string.homeSectionsIntercom)
        toolbar.setRightIconAvailability(true)
        toolbar.setRightIconImageRes(R.drawable.ic_add_member)
        toolbar.setRightIconColorFilter(R.color.toolbarElementsColor)
        toolbar.setLeftIconClickListener { onBackPressed() }
        // The same right title acts as Leave in select mode and as Save in every other state.
        toolbar.setRightTextClickListener {
            when (selectGroupState) {
                MultiGroupsSelectState.SELECT -> showConfirmationDialogForRemovingDmcGroups()
                else -> intercomGroupsFragment.onSaveButtonPress()
            }
        }
        toolbar.setRightIconClickListener { intercomGroupsFragment.pairMoreRiders() }
    }

    // The message depends on how many groups are selected: one name, two names, or otherwise the
    // first two names plus the rest as a number, e.g. 5 selected gives two names and 3.
    private fun showConfirmationDialogForRemovingDmcGroups() {
        val selectedGroups = IntercomSelectedGroupsService.selectedGroups
        val displayedMessage: String

        when (selectedGroups.size) {
            1 -> {
                displayedMessage = String.format(getString(R
                        .string
                        .dmcGroupManagerLeaveLeaveGroupDescription),
                        selectedGroups.first().groupName)
            }
            2 -> {
                displayedMessage = String.format(getString(R
                        .string
                        .dmcGroupManagerLeaveLeaveGroupTwoDescription),
                        selectedGroups.first().groupName,
                        selectedGroups[1].groupName)
            }
            else -> {
                displayedMessage = String.format(
                        getString(R.string.dmcGroupManagerLeaveLeaveGroupThreeMoreDescription),
                        selectedGroups.first().groupName,
                        selectedGroups[1].groupName,
                        selectedGroups.size - 2)
            }
        }

        // Cancel runs an empty lambda, so select mode and the selection stay as they were.
        leaveGroupsConfirmDialog = DialogFactory.createPopupPositiveDialog(
                this@IntercomActivity,
                getString(R.string.dmcGroupManagerLeaveLeaveGroupsTitle),
                displayedMessage,
                R.color.warmGrey,
                { deleteGroupsAndShowProgress() },
                {},
                R.string.dmcGroupManagerActionsLeave,
                R.string.commonActionsCancel)

        leaveGroupsConfirmDialog?.show()
    }

    // The deletion is requested before select mode is left, because leaving clears the shared
    // selection list that is passed here.
    private fun deleteGroupsAndShowProgress() {
        intercomGroupsFragment.onDeleteGroups(IntercomSelectedGroupsService.selectedGroups)
        interruptSelectGroupsState()
    }

    // The right-title colour and visibility follow enable; the back icon and Save text are set
    // only on enabling, and disabling restores the close icon through
    // enableDisableTabLayout(false).
    override fun isEditModeEnabled(enable: Boolean) {
        toolbar.run {
            setRightTitleTextColor(R.color.colorAccent)
            setRightTitleAvailability(enable)
        }
        enableDisableTabLayout(enable)
        if (enable) {
            toolbar.run {
                setLeftIconImageRes(R.drawable.ic_back)
                setRightTitleText(R.string.commonActionsSave)
            }
        }
    }

    // true greys the indicator and both tab text colours and makes the tab strips unavailable;
    // false restores the accent colours, re-enables the strips and resets the left icon to close.
    private fun enableDisableTabLayout(enable: Boolean) {
        if (enable) {
            activity_intercom_tab_layout.setSelectedTabIndicatorColor(ContextCompat.getColor
            (this@IntercomActivity, R.color.warmGrey))
            activity_intercom_tab_layout.setTabTextColors(
                    ContextCompat.getColor(this@IntercomActivity, R.color.disabled_tab_layout_item),
                    ContextCompat.getColor(this@IntercomActivity, R.color.disabled_tab_layout_item)
            )
            TabLayoutUtils.setTabLayoutStripsUnavailable(activity_intercom_tab_layout)
        } else {
            toolbar.setLeftIconImageRes(R.drawable.ic_close)
            activity_intercom_tab_layout.setSelectedTabIndicatorColor(ContextCompat.getColor
            (this@IntercomActivity, R.color.colorAccent))
            activity_intercom_tab_layout.setTabTextColors(
                    ContextCompat.getColor(this@IntercomActivity, R.color.warmGrey),
                    ContextCompat.getColor(this@IntercomActivity, R.color.colorAccent)
            )
            TabLayoutUtils.setTabLayoutStripsAvailable(activity_intercom_tab_layout)
        }
    }

    override fun isPairMoreRiderEnable(enable: Boolean) {
        toolbar.setRightIconEnabled(enable)
    }

    override fun setEnableSaveButton(enable: Boolean) {
        toolbar.setRightTitleEnable(enable)
    }

    override fun setVisiblePairMoreRiders(enable: Boolean) {
        toolbar.setRightIconAvailability(enable)
    }

    private fun setupViews() {
        setupToolbar()
        setupViewPager()
        // Without this registration, selection changes would not update the Leave title.
        IntercomSelectedGroupsService.setGroupCapacityListener(this)
    }

    private fun setupViewPager() {
        val fragments = listOf(intercomGroupsFragment, intercomChannelsFragment)
        val fragmentPagerAdapter = IntercomActivityFragmentPagerAdapter(supportFragmentManager, this, fragments)
        activity_intercom_view_pager.adapter = fragmentPagerAdapter
        // The adapter is set first, so setupWithViewPager can build the tabs from its page titles.
        activity_intercom_tab_layout.setupWithViewPager(activity_intercom_view_pager)
    }
}
