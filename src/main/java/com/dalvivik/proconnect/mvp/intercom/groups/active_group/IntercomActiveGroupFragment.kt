/*
 * Shows the active intercom group: member count, the user's role, an editable group name, mute and
 * private-chat buttons, and a list of riders. The presenter pushes state in through the
 * view-interface methods, and button taps and adapter callbacks are sent back to the presenter.
 * The parent fragment, found in setupViews, gets visibility and enable flags for its
 * pair-more-rider and save buttons, and its back and save actions end edit mode. The rider adapter
 * is created from the first non-null group info, so each later adapter call checks for null first.
 * Edit mode is tracked by the name field's enabled flag: while it is enabled, incoming names and
 * role updates leave the field and the role label alone.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.active_group

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.recyclerview.widget.LinearLayoutManager

import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.weldetro.bluetooth.packet.messeges.services.GroupRole
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseFragment
import com.dalvivik.proconnect.extensions.default
import com.dalvivik.proconnect.extensions.disable
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.hideKeyboard
import com.dalvivik.proconnect.extensions.select
import com.dalvivik.proconnect.extensions.show
import com.dalvivik.proconnect.mvp.quick_access.intercom.MuteState
import com.dalvivik.proconnect.mvp.quick_access.intercom.UnicastButtonState

import kotlinx.android.synthetic.main.fragment_intercom_active_group.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class IntercomActiveGroupFragment : BaseFragment<IntercomActiveGroupPresenter>(),
    IActiveGroupView, SetUnicastMemberClickListener, ActiveGroupInteractionListener {
    companion object {
        fun newInstance() = IntercomActiveGroupFragment()
    }

    /**
     * Cached from the last group info so that leaving edit mode can restore the pair-more-rider
     * button for a CREATOR without waiting for new data.
     */
    private var groupRole: GroupRole? = null
    /**
     * Stays null when the parent does not implement the interface; every use goes through ?. so
     * those calls then do nothing.
     */
    private var parentFragmentInteractionListener: IParentInteractionListener? = null
    /**
     * With 14 members pairing stays enabled and the capacity text is hidden; with 15 or more,
     * pairing is disabled and the text is shown.
     */
    private val MAX_RIDERS_IN_GROUP = 15

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_intercom_active_group,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun setupViews() {
        try {
            // If the parent does not implement the interface, the caught exception leaves the
            // listener null instead of crashing setup.
            parentFragmentInteractionListener = parentFragment as IParentInteractionListener
        } catch (e: ClassCastException) {
            e.printStackTrace()
        }
        fragment_intercom_active_group_riders_rv.layoutManager = LinearLayoutManager(context)
        setupClickListeners()
        setupEditTextListeners()
    }

    override fun getPresenter(): IntercomActiveGroupPresenter {
        return IntercomActiveGroupPresenter.createPresenter()
    }

    private fun setGroupMainInformation(groupInfo: CurrentDMCGroupInfo?) {
        // Counts the whole member list and shows 0 when the info or its list is null; later
        // adapter updates use the list without the local user.
        fragment_intercom_active_group_capacity.text = (groupInfo?.groupMembersList?.size ?: 0).toString()
        this.groupRole = groupInfo?.groupRole
        // While editing, the role label and pair-more visibility are left as edit mode set them,
        // so an update cannot bring the button back mid-edit.
        if (!fragment_intercom_active_group_group_name.isEnabled) {
            // A null role or any role other than these two leaves the label and button as they
            // were.
            when (groupRole) {
                GroupRole.MEMBER -> {
                    fragment_intercom_active_group_group_role.text =
                        getString(R.string.dmcPairedGroupMember)
                    parentFragmentInteractionListener?.isPairMoreRiderButtonVisible(false)
                }
                GroupRole.CREATOR -> {
                    fragment_intercom_active_group_group_role.text =
                        getString(R.string.dmcPairedGroupManager)
                    parentFragmentInteractionListener?.isPairMoreRiderButtonVisible(true)
                }
                else -> {}
            }
        }
        // A null list leaves the pair-more enable state and capacity text unchanged.
        groupInfo?.groupMembersList?.let { enableDisablePairMoreRiderButton(it.size) }
    }

    //-----------------------------------------------------------
    /*                        UI Changes                        */
    //-----------------------------------------------------------
    private fun setMuteState() {
        // A selected button means the group is muted, so its label offers to unmute.
        fragment_intercom_active_group_mute.select()
        fragment_intercom_active_group_mute.setIcon(R.drawable.ic_mute)
        fragment_intercom_active_group_mute.setText(R.string.dmcActionsUnmute)
    }

    private fun setUnMuteState() {
        fragment_intercom_active_group_mute.default()
        fragment_intercom_active_group_mute.setIcon(R.drawable.ic_non_mute)
        fragment_intercom_active_group_mute.setText(R.string.dmcActionsMute)
    }

    private fun setPrivateChatActive() {
        fragment_intercom_active_group_private.select()
    }

    private fun setPrivateChatDefault() {
        fragment_intercom_active_group_private.default()
    }

    private fun setPrivateChatBtnDisable() {
        fragment_intercom_active_group_private.disable()
    }

    private fun setupEditTextListeners() {
        fragment_intercom_active_group_group_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Each change enables save only for non-empty text. This also runs when
            // updateUiWithGroupName sets text outside edit mode. The delete button is only toggled
            // while editing.
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                parentFragmentInteractionListener?.setEnableSaveButton(charSequence.isNotEmpty())
                if (fragment_intercom_active_group_group_name.isEnabled) {
                    if (charSequence.isEmpty()) {
                        fragment_intercom_screen_dmc_delete_btn.hide()
                    } else {
                        fragment_intercom_screen_dmc_delete_btn.show()
                    }
                }

            }
        })
    }
    //-----------------------------------------------------------
    /*                       Listeners                          */
    //-----------------------------------------------------------
    private fun setupClickListeners() {
        // The button does not change itself; the presenter answers through
        // updatePrivateChatButtonState.
        fragment_intercom_active_group_private.setClickLayoutClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mPresenter.togglePrivateChat()
            }
        })

        fragment_intercom_active_group_mute.setClickLayoutClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mPresenter.toggleMuteGroup()
            }
        })

        fragment_intercom_active_group_edit_group.onClick { setActiveEditMode() }
        fragment_intercom_screen_dmc_delete_btn.onClick {
            // Clearing fires the text watcher with empty text, which hides this button and
            // disables save.
            fragment_intercom_active_group_group_name.text.clear()
        }
        fragment_intercom_active_group_back_btn.onClick {
            parentFragmentInteractionListener?.onGroupListBackButtonClick()
        }
    }

    /**
     * Unlocks the name field, shows the keyboard with the cursor at the end, greys out the rider
     * list and hides the parent's pair-more button for any role.
     */
    private fun setActiveEditMode() {
        fragment_intercom_active_group_edit_group.hide()
        fragment_intercom_active_group_back_btn.hide()
        fragment_intercom_screen_dmc_delete_btn.show()
        fragment_intercom_active_group_group_name.isEnabled = true
        fragment_intercom_active__edit_text_divider.show()
        fragment_intercom_active_group_group_name.requestFocus()
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(fragment_intercom_active_group_group_name, 0)
        fragment_intercom_active_group_group_name.inputType =
            InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_VARIATION_FILTER
        // Turning ellipsizing off shows the full name while editing; setUnActiveEditMode turns it
        // back on.
        fragment_intercom_active_group_group_name.ellipsize = null
        fragment_intercom_active_group_group_name.setSelection(fragment_intercom_active_group_group_name.text.length)
        // The adapter exists only after the first non-null group info.
        (fragment_intercom_active_group_riders_rv.adapter as GroupMembersRecyclerViewAdapter?)?.setGrayedOutModeEnable(
            true
        )
        // The parent uses this flag for its own controls; the save and back presses come back
        // through onSaveButtonPress and onBackButtonPress.
        parentFragmentInteractionListener?.isEditModeEnabled(true)
        parentFragmentInteractionListener?.isPairMoreRiderButtonVisible(false)
    }

    /**
     * Undoes setActiveEditMode. The field is disabled near the end, and from then on name and role
     * updates are applied again.
     */
    private fun setUnActiveEditMode() {
        fragment_intercom_active_group_edit_group.show()
        fragment_intercom_active_group_back_btn.show()
        fragment_intercom_screen_dmc_delete_btn.hide()
        fragment_intercom_active__edit_text_divider.hide()
        fragment_intercom_active_group_group_name.setSelection(0)
        fragment_intercom_active_group_group_name.inputType = InputType.TYPE_NULL
        fragment_intercom_active_group_group_name.ellipsize = TextUtils.TruncateAt.END
        fragment_intercom_active_group_group_name.keyListener = null
        fragment_intercom_active_group_group_name.isEnabled = false
        activity.hideKeyboard()
        (fragment_intercom_active_group_riders_rv.adapter as GroupMembersRecyclerViewAdapter?)?.setGrayedOutModeEnable(
            false
        )
        parentFragmentInteractionListener?.isEditModeEnabled(false)
        // Uses the cached role, so only a CREATOR gets the button back; an unknown role hides it.
        parentFragmentInteractionListener?.isPairMoreRiderButtonVisible(groupRole == GroupRole.CREATOR)

    }

    /**
     * Called by the adapter; the presenter decides the unicast target and later reports it through
     * onUnicastSetted.
     */
    override fun setUnicastMemberAndStart(unicastMember: GroupMember?) {
        mPresenter.setUnicastAndStart(unicastMember)
    }

    override fun onStartUnicastClick() {
        mPresenter.togglePrivateChat()
    }

    override fun setUnicastMember(unicastMember: GroupMember?) {
        mPresenter.setUnicastMember(unicastMember)
    }

    private fun updateAdapterWithPrivateChat(active: Boolean) {
        // With no adapter yet (no group info received), the state is not stored and is not applied
        // to a list created later.
        if (fragment_intercom_active_group_riders_rv.adapter != null) {
            (fragment_intercom_active_group_riders_rv.adapter as GroupMembersRecyclerViewAdapter).updatePrivateChatState(
                active
            )
        }
    }

    private fun enableDisablePairMoreRiderButton(size: Int) {
        // Uses the full member list size, including the local user.
        if (size < MAX_RIDERS_IN_GROUP) {
            parentFragmentInteractionListener?.isPairMoreRiderEnable(true)
            fragment_intercom_active_group_capacity_text.hide()
        } else {
            parentFragmentInteractionListener?.isPairMoreRiderEnable(false)
            fragment_intercom_active_group_capacity_text.show()
        }
    }

    override fun updateMuteButtonState(state: MuteState) {
        when (state) {
            MuteState.ACTIVE -> setMuteState()
            MuteState.NOT_ACTIVE -> setUnMuteState()
        }
    }

    override fun updateUiWithGroupName(name: String?) {
        // Ignored while editing so typed text is not overwritten. Equal text is skipped, which
        // avoids firing the text watcher for nothing.
        if (!fragment_intercom_active_group_group_name.isEnabled) {
            if (fragment_intercom_active_group_group_name.text.toString() != name) {
                fragment_intercom_active_group_group_name.setText(name)
            }
        }
    }

    override fun updatePrivateChatButtonState(buttonState: UnicastButtonState) {
        when (buttonState) {
            // STARTED and DEFAULT update both the button and the rider list. DISABLE only changes
            // the button and leaves the list's private-chat state as it was.
            UnicastButtonState.STARTED -> {
                setPrivateChatActive()
                updateAdapterWithPrivateChat(true)
            }
            UnicastButtonState.DISABLE -> setPrivateChatBtnDisable()
            UnicastButtonState.DEFAULT -> {
                setPrivateChatDefault()
                updateAdapterWithPrivateChat(false)
            }
            else -> {}
        }
    }

    override fun addGroupMembersListToRecyclerView(currentGroupInfo: CurrentDMCGroupInfo?) {
        // The header and role update first, even for null info, which resets the capacity to 0.
        setGroupMainInformation(currentGroupInfo)
        // The first non-null info builds the adapter from the whole info object. Later calls only
        // pass the member list without the local user.
        if (fragment_intercom_active_group_riders_rv.adapter == null && currentGroupInfo != null) {
            fragment_intercom_active_group_riders_rv.adapter =
                GroupMembersRecyclerViewAdapter(
                    context,
                    currentGroupInfo,
                    this
                )
        } else if (fragment_intercom_active_group_riders_rv.adapter != null) {
            val adapter =
                fragment_intercom_active_group_riders_rv.adapter as GroupMembersRecyclerViewAdapter
            // A null info or null list leaves the shown members unchanged.
            currentGroupInfo?.getGroupMemberListWithoutMe()?.let { adapter.updateGroupList(it) }
        }
    }

    override fun onUnicastSetted(unicastMember: GroupMember?) {
        if (fragment_intercom_active_group_riders_rv.adapter != null) {
            val adapter =
                fragment_intercom_active_group_riders_rv.adapter as GroupMembersRecyclerViewAdapter
            // A null member is ignored, so the adapter keeps its previous unicast member.
            unicastMember?.let { adapter.setUnicastMember(it) }
        }
    }

    override fun onBackButtonPress() {
        // Discards edits by restoring the presenter's name while the field is still enabled, so
        // the watcher updates the delete and save buttons. Then edit mode ends.
        fragment_intercom_active_group_group_name.setText(mPresenter.currentGroupName)
        setUnActiveEditMode()
    }

    override fun onSaveButtonPress() {
        // Sends the typed name as is, possibly empty, before edit mode ends and presenter name
        // updates are accepted again.
        mPresenter.saveNewGroupName(fragment_intercom_active_group_group_name?.text.toString())
        setUnActiveEditMode()
    }

}
