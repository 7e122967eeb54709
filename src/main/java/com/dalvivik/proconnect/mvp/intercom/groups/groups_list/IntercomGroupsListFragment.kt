/*
 * Shows the intercom groups in a RecyclerView. When the views are set up, it wires the listeners
 * and asks the presenter for the group list and the current group. The first list it receives
 * builds the adapter, and each later list replaces the adapter's data. The active-group id,
 * select-mode interrupts and the pair buttons go to the adapter or the presenter, and select-mode
 * activation goes to the parent fragment.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.groups_list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseFragment
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.show
import com.dalvivik.proconnect.mvp.intercom.groups.active_group.IParentInteractionListener
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.listeners.GroupInteractionListener
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.listeners.IntercomGroupsInteractionListener
import com.dalvivik.proconnect.utils.DeviceGroupUtils
import kotlinx.android.synthetic.main.fragment_intercom_groups_list.*

class IntercomGroupsListFragment : BaseFragment<IntercomGroupsListPresenter>(), IGroupListView,
    IntercomGroupsInteractionListener, GroupInteractionListener {

    // This stays null until the first group list arrives. setIntercomGroupsList checks it to
    // decide whether to build the list or update it.
    private var groupsAdapter: IntercomGroupAdapter? = null
    // Both listeners are taken from the parent fragment in setupListeners. They stay null when
    // there is no parent or a cast fails.
    private var parentFragmentInteractionListener: IntercomGroupsInteractionListener? = null
    private var parentInteractionListener: IParentInteractionListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_intercom_groups_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    // This runs from onViewCreated, so the synthetic view references used by setupListeners
    // already exist.
    override fun setupViews() {
        setupListeners()
        mPresenter.requestGroupListUpdate()
        mPresenter.requestCurrentGroupUpdate()
    }

    // Hides the bottom pairing layout and switches the header text to the prompt for leaving
    // groups. onShowPairingButtons reverses both changes.
    override fun onHidePairingButtons() {
        activity_intercom_screen_bottom_buttons_layout.hide()
        fragment_intercom_groups_list_leaving_groups_tv.setText(R.string.dmcGroupManagerLeaveSelectGroupsToLeave)
    }

    override fun onShowPairingButtons() {
        activity_intercom_screen_bottom_buttons_layout.show()
        fragment_intercom_groups_list_leaving_groups_tv.setText(R.string.dmcGroupManagerMiscSelectGroup)
    }

    // Builds a new presenter through the factory on every call.
    override fun getPresenter(): IntercomGroupsListPresenter {
        return IntercomGroupsListPresenter.createPresenter()
    }

    // The adapter is told only when DeviceGroupUtils.isGroupActive accepts the id. Otherwise the
    // call has no effect, and it also has no effect before the adapter exists.
    override fun setActiveGroup(groupId: String) {
        if (DeviceGroupUtils.isGroupActive(groupId)) {
            groupsAdapter?.setActiveGroupId(groupId)
        }
    }

    // The parent fragment must implement IntercomGroupsInteractionListener, because the non-null
    // cast throws otherwise, including when there is no parent. The adapter gets a mutable copy of
    // groups.
    private fun setupRecyclerView(groups: List<IntercomGroupModel>) {
        fragment_intercom_groups_list_progress.show()
        val fragmentListener = parentFragment as IntercomGroupsInteractionListener
        groupsAdapter = IntercomGroupAdapter(
            groups.toMutableList(),
            fragmentListener,
            this
        )
        val layoutManager = LinearLayoutManager(context)
        fragment_intercom_groups_list_rv.layoutManager = layoutManager
        fragment_intercom_groups_list_rv.adapter = groupsAdapter
        val dividerItemDecoration = DividerItemDecoration(
            fragment_intercom_groups_list_rv.context,
            layoutManager.orientation
        )

        // The divider drawable is set only when the fragment has a context and the resource loads.
        // Otherwise the decoration keeps its default divider.
        context?.let { ContextCompat.getDrawable(it, R.drawable.divider_recycler_view_items) }?.let { drawable ->
            dividerItemDecoration.setDrawable(drawable)
        }
        fragment_intercom_groups_list_rv.addItemDecoration(dividerItemDecoration)


    }

    // The first call builds the adapter and the list, and later calls pass the new list to
    // setData. In both cases the progress indicator that setupRecyclerView showed is hidden at the
    // end.
    override fun setIntercomGroupsList(groups: List<IntercomGroupModel>) {
        if (groupsAdapter == null) {
            setupRecyclerView(groups)
        } else {
            groupsAdapter?.setData(groups)
        }
        fragment_intercom_groups_list_progress.hide()
    }

    // Forwarded to the parent fragment. Nothing happens if setupListeners found no listener.
    override fun onIntercomGroupSelectModeActive() {
        parentFragmentInteractionListener?.onIntercomGroupSelectModeActive()
    }

    // An interrupted select mode is handled like a back press on the adapter. It has no effect
    // before the first list arrives.
    override fun onIntercomGroupSelectModeInterrupt() {
        groupsAdapter?.onBackButtonPressed()
    }

    private fun setupListeners() {
        // Both casts are to nullable types, so a missing parent leaves both fields null. A parent
        // of the wrong type throws a ClassCastException, which is caught and printed. If the first
        // cast fails, the second is never tried.
        try {
            parentFragmentInteractionListener = parentFragment as IntercomGroupsInteractionListener?
            parentInteractionListener = parentFragment as IParentInteractionListener?
        } catch (e: ClassCastException) {
            e.printStackTrace()
        }
        // Each pair button only forwards its click to the presenter.
        intercom_groups_fragment_pair_master.setClickLayoutClickListener {
            mPresenter.pairMaster()
        }
        intercom_groups_fragment_pair_member.setClickLayoutClickListener {
            mPresenter.pairMember()
        }
    }

    override fun onDeleteIntercomGroup(group: IntercomGroupModel, isLastGroupRemoved: Boolean) {

    }

    override fun onEnterIntercomGroup(group: IntercomGroupModel) {

    }

    companion object {
        fun newInstance() = IntercomGroupsListFragment()
    }
}
