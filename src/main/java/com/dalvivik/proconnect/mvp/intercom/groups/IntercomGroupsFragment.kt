/*
 * Hosts one child container and swaps it between a no-groups screen, a group list and an
 * active-group screen. On view creation it asks the presenter for the current group state, and the
 * presenter's onActiveGroup, onNoActiveGroup or onNoGroupsSaved reply picks the child through
 * changeFragment. Events from the child screens are turned into confirmation or progress dialogs
 * and presenter calls, and pairing callbacks open, update or close the pairing dialog. Save, back
 * and pair-more-riders presses from the hosting activity go to the active-group child or the
 * presenter. State changes go back to the activity through activityInteractionListener, which is
 * null until setupViews runs, so those calls are skipped before then.
 */
package com.dalvivik.proconnect.mvp.intercom.groups

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseFragment
import com.dalvivik.proconnect.mvp.intercom.IntercomSelectedGroupsService
import com.dalvivik.proconnect.mvp.intercom.groups.active_group.ActiveGroupInteractionListener
import com.dalvivik.proconnect.mvp.intercom.groups.active_group.IParentInteractionListener
import com.dalvivik.proconnect.mvp.intercom.groups.active_group.IntercomActiveGroupFragment
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupModel
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupsListFragment
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.listeners.ActivityInterectionListener
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.listeners.IntercomGroupsInteractionListener
import com.dalvivik.proconnect.mvp.intercom.groups.no_groups.IntercomNoGroupsFragment
import com.dalvivik.proconnect.utils.DeviceGroupUtils
import com.dalvivik.proconnect.utils.DialogFactory
import com.dalvivik.proconnect.view.dialogs.dmc_pairing.DMCPairingDialog
import com.dalvivik.proconnect.view.dialogs.dmc_pairing.OnDMCPairingDialogInteractionListener

class IntercomGroupsFragment : BaseFragment<IntercomGroupsPresenter>(), IGroupsView,
    IntercomGroupsInteractionListener, OnDMCPairingDialogInteractionListener,
    IParentInteractionListener{

    /**
     * Both delete paths store their dialog here, so onEndCurrentGroupDelete hides whichever one
     * was created last.
     */
    private var removingDMCGroupProgressDialog: ProgressDialog? = null
    /**
     * Only one pairing dialog is tracked at a time. It is null after onEndPairing, so a later
     * onNewMemberAdded does nothing.
     */
    private var pairingDialog: DMCPairingDialog? = null
    private val pairingDialogTag = "dmc-pairing-dialog"
    /**
     * Null when the activity is null or does not implement the interface, and every `?.` call to
     * it is then skipped.
     */
    private var activityInteractionListener: ActivityInterectionListener? = null
    private var groupsListFragment: IntercomGroupsListFragment? = null
    private var activeGroupFragment: IntercomActiveGroupFragment? = null
    /**
     * Set only when the active-group screen is created. It keeps pointing at that fragment after a
     * switch to another screen.
     */
    private var activeGroupInteractionListener: ActiveGroupInteractionListener? = null
    private var joinGroupProgressdDialog: ProgressDialog? = null
    /**
     * Save-button updates from the child are forwarded only while this is true, and
     * isEditModeEnabled sets it.
     */
    private var isCurrentGroupNameEditModeEnable = false

    private val NO_GROUPS_FRAGMENT_TAG = "no-groups-fragment"
    private val GROUPS_LIST_FRAGMENT_TAG = "groups-list-fragment"
    private val ACTIVE_GROUP_FRAGMENT_TAG = "active-group-fragment"

    //region Override Methods
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_intercom_groups, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The reply arrives through one of the state callbacks, which then fills the child
        // container.
        mPresenter.getCurrentGroupState()
    }

    override fun setupViews() {
        setupListeners()
    }

    override fun getPresenter(): IntercomGroupsPresenter {
        return IntercomGroupsPresenter.createPresenter()
    }

    override fun onIntercomGroupSelectModeActive() {
        activityInteractionListener?.onSelectGroupsStateActive()
    }

    override fun onIntercomGroupSelectModeInterrupt() {
        groupsListFragment?.onIntercomGroupSelectModeInterrupt()
    }

    override fun onMultipleGroupDelete() {
        context?.let {
            removingDMCGroupProgressDialog = DialogFactory.createProgressDialog(
                it,
                R.string.commonActionsPleaseWait,
                R.string.dmcGroupManagerProgressLeaveGroups
            )
        }
        removingDMCGroupProgressDialog?.show()
    }

    override fun onCurrentGroupDelete(name: String) {
        context?.let {
            // The group name fills the placeholder in the localized leave message.
            val message = String.format(getString(R.string.dmcGroupManagerProgressLeave), name)

            removingDMCGroupProgressDialog = DialogFactory.createProgressDialog(
                it,
                getString(R.string.commonActionsPleaseWait),
                message
            )
        }
        removingDMCGroupProgressDialog?.show()
    }

    override fun onEnterCurrentGroup() {
        changeFragment(IntercomGroupsFragmentState.ACTIVE_GROUP)
    }

    override fun onEndCurrentGroupDelete() {
        // Hides the dialog from either the single-delete or the multiple-delete path.
        removingDMCGroupProgressDialog?.hide()
    }

    fun onDeleteGroups(list: List<IntercomGroupModel>) {
        context?.let {
           // Removal needs a Context, so nothing is removed while the fragment is detached.
           mPresenter.removeMultipleDMCGroups(it, list)
        }
    }

    override fun onNoActiveGroup() {
        changeFragment(IntercomGroupsFragmentState.GROUP_LIST)
    }

    override fun onActiveGroup() {
        changeFragment(IntercomGroupsFragmentState.ACTIVE_GROUP)
    }

    override fun onNoGroupsSaved() {
        changeFragment(IntercomGroupsFragmentState.NO_GROUPS)
    }

    /**
     * Asks for confirmation first. Only the positive button removes the group, and the negative
     * action is empty.
     */
    override fun onDeleteIntercomGroup(group: IntercomGroupModel, isLastGroupRemoved: Boolean) {

        context?.let {
            val title = it.getString(R.string.dmcGroupManagerLeaveLeaveGroupTitle)
            val description = String.format(
                it.getString(R.string.dmcGroupManagerLeaveLeaveGroupDescription),
                group.groupName)

            DialogFactory.createPopupDialog(
                it,
                title,
                description,
                R.color.warmGrey,
                {
                    // Once the last group is left, selection falls back to all groups. Set before
                    // the removal, which reads it to restart the default group names.
                    if(isLastGroupRemoved) {
                        IntercomSelectedGroupsService.areAllGroupsSelected = true
                    }
                    mPresenter.removeSingleDMCGroup(it, group)
                },
                {},
                R.string.dmcGroupManagerActionsLeave
            ).show()

        }
    }


    /**
     * The progress dialog opens before the check. If the device already has this group active, the
     * screen switches at once and the dialog closes. Otherwise the presenter sends the group to
     * the device and the dialog stays open.
     */
    override fun onEnterIntercomGroup(group: IntercomGroupModel) {

        val title = getString(R.string.commonActionsPleaseWait)
        val message = String.format(getString(R.string.dmcGroupManagerProgressSwitch), group.groupName)

        context?.let {
            joinGroupProgressdDialog = DialogFactory.createProgressDialog(it, title, message)
            joinGroupProgressdDialog?.show()
        }

        if (DeviceGroupUtils.isGroupActive(group.groupId)) {
            changeFragment(IntercomGroupsFragmentState.ACTIVE_GROUP)
            joinGroupProgressdDialog?.dismiss()
        }
        else {
            mPresenter.setDMCGroupToDevice(group)
        }
    }

    /**
     * Closing the pairing dialog tells the presenter to stop pairing.
     */
    override fun onFinishDMCPairing() {
        mPresenter.stopPairing()
    }

    override fun onGroupListBackButtonClick() {
        // Back from the list goes through onNoActiveGroup, which rebuilds the list with a new
        // fragment instance.
        onNoActiveGroup()
    }

    override fun onStartMasterPairing() {

        // Any open pairing dialog closes first, so only one is shown under pairingDialogTag at a
        // time.
        pairingDialog?.dismiss()

        // true marks the master pairing flow; onStartMemberPairing passes false.
        pairingDialog = DMCPairingDialog.newInstance(true)

        pairingDialog?.setInteractionListener(this)
        pairingDialog?.show(childFragmentManager, pairingDialogTag)
    }

    override fun onStartMemberPairing() {

        pairingDialog?.dismiss()

        pairingDialog = DMCPairingDialog.newInstance(false)

        pairingDialog?.setInteractionListener(this)

        pairingDialog?.show(childFragmentManager, pairingDialogTag)
    }

    override fun onNewMemberAdded() {
        // Goes to the current pairing dialog, if there is one.
        pairingDialog?.newMemberPaired()
    }

    override fun onEndPairing() {
        pairingDialog?.dismiss()
        // Cleared so later pairing callbacks have no stale dialog to act on.
        pairingDialog = null
    }

    override fun isPairMoreRiderEnable(enable: Boolean) {
        activityInteractionListener?.isPairMoreRiderEnable(enable)
    }

    override fun isPairMoreRiderButtonVisible(isVisible: Boolean) {
        activityInteractionListener?.setVisiblePairMoreRiders(isVisible)
    }

    override fun setEnableSaveButton(isEnable: Boolean) {
        if(isCurrentGroupNameEditModeEnable) {
            activityInteractionListener?.setEnableSaveButton(isEnable)
        }
    }

    override fun isEditModeEnabled(isEnable: Boolean) {
        // Stored before forwarding so that later setEnableSaveButton calls know whether edit mode
        // is on.
        isCurrentGroupNameEditModeEnable = isEnable
        activityInteractionListener?.isEditModeEnabled(isEnable)
    }

    //endregion

    //region Public Methods

    fun onSaveButtonPress() {
        // Goes to the active-group child, which changeFragment registers as the listener when it
        // creates the ACTIVE_GROUP screen.
        activeGroupInteractionListener?.onSaveButtonPress()

    }

    fun onBackButtonPress() {
        activeGroupInteractionListener?.onBackButtonPress()

    }

    fun pairMoreRiders() {
        // Starting more pairing is left to the presenter's pairMaster.
        mPresenter.pairMaster()
    }
    //endregion

    //region Private Methods

    private fun changeFragment(state: IntercomGroupsFragmentState) {
        // One transaction replaces the whole container on each call. NO_GROUPS clears the root
        // background and hides pair-more-riders. GROUP_LIST sets the default background and hides
        // the button. ACTIVE_GROUP sets the background but leaves the button's visibility as it
        // was.
        val transaction = childFragmentManager.beginTransaction()

        when (state) {
            IntercomGroupsFragmentState.NO_GROUPS -> {
                transaction.replace(R.id.fragment_intercom_groups_container,
                    IntercomNoGroupsFragment.newInstance(),
                    NO_GROUPS_FRAGMENT_TAG)

                // requireView throws IllegalStateException if the fragment has no view at this
                // point.
                requireView().findViewById<RelativeLayout>(R.id.fragment_intercom_groups_root).background = null
                activityInteractionListener?.setVisiblePairMoreRiders(false)
            }

            IntercomGroupsFragmentState.GROUP_LIST -> {

                context?.let {
                    requireView().findViewById<RelativeLayout>(R.id.fragment_intercom_groups_root).background = ContextCompat.getDrawable(it, R.drawable.default_background)
                }

                // A new instance each time, so the list keeps no state across screen switches.
                groupsListFragment = IntercomGroupsListFragment.newInstance()

                groupsListFragment?.let {
                    transaction.replace(R.id.fragment_intercom_groups_container, it, GROUPS_LIST_FRAGMENT_TAG)
                }

                activityInteractionListener?.setVisiblePairMoreRiders(false)
            }

            IntercomGroupsFragmentState.ACTIVE_GROUP -> {

                activeGroupFragment = IntercomActiveGroupFragment.newInstance()

                activeGroupFragment?.let {
                    // The new active-group fragment also receives save and back presses through
                    // onSaveButtonPress and onBackButtonPress.
                    activeGroupInteractionListener = it
                    transaction.replace(R.id.fragment_intercom_groups_container, it, ACTIVE_GROUP_FRAGMENT_TAG)
                }

                context?.let {
                    requireView().findViewById<RelativeLayout>(R.id.fragment_intercom_groups_root).background = ContextCompat.getDrawable(it, R.drawable.default_background)
                }
            }
        }

        // commitAllowingStateLoss lets the switch run even after the fragment's state has been
        // saved. The change may then be lost if that state is restored.
        transaction.commitAllowingStateLoss()
    }


    private fun setupListeners() {
        try {
            // A nullable cast gives null for a null activity. A non-null activity that does not
            // implement the interface throws, the exception is caught, and the listener stays
            // null.
            activityInteractionListener = activity as ActivityInterectionListener?

        } catch (e: ClassCastException) {
            e.printStackTrace()
        }

    }


    //endregion

    companion object {
        /**
         * Takes no arguments. Group state is loaded later from the presenter in onViewCreated.
         */
        fun newInstance(): IntercomGroupsFragment {
            return IntercomGroupsFragment()
        }
    }
}
