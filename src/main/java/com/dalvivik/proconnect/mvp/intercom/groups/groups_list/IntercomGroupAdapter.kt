/*
 * Binds saved intercom groups to list rows and switches them between a normal mode and a select
 * mode. A row tap goes either to the fragment listener, to enter or leave a group, or to
 * toggleSelection, which writes to the shared IntercomSelectedGroupsService. Entering and leaving
 * select mode also tell the group listener to hide or show the pairing buttons. Each state change
 * redraws the whole list with notifyDataSetChanged, because the active mark and the checkboxes
 * depend on state that applies to every row.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.groups_list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseAdapter
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.show
import com.dalvivik.proconnect.mvp.intercom.IntercomSelectedGroupsService
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.listeners.GroupInteractionListener
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.listeners.IntercomGroupsInteractionListener

/**
 * The saved groups list. A tap enters a group and Leave leaves it; a long press starts select mode,
 * where taps pick the groups to leave in IntercomSelectedGroupsService. The active group is kept
 * as an id, so the models the selection holds are never changed.
 */
class IntercomGroupAdapter(
    private val groups: MutableList<IntercomGroupModel>,
    private val fragmentListener: IntercomGroupsInteractionListener,
    private val groupListener: GroupInteractionListener
) : BaseAdapter<IntercomGroupAdapter.GroupViewHolder>() {

    /**
     * Compared with groupId in bind, so the mark stays on the right row after setData swaps the
     * models; null marks no row.
     */
    private var activeGroupId: String? = null
    /**
     * Every row reads this at bind time, so a change needs a full redraw to swap the leave buttons
     * for checkboxes.
     */
    private var selectState = MultiGroupsSelectState.IDLE

    override fun getItemAtPosition(position: Int): Any = groups[position]

    override fun getItemCount() = groups.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        return GroupViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.item_intercom_group, parent, false))
    }

    fun setData(groups: List<IntercomGroupModel>) {
        this.groups.clear()
        this.groups.addAll(groups)
        notifyDataSetChanged()
    }

    fun setActiveGroupId(groupId: String) {
        activeGroupId = groupId
        notifyDataSetChanged()
    }

    /**
     * Leaves select mode. The selection itself is cleared by the activity.
     */
    fun onBackButtonPressed() {
        selectState = MultiGroupsSelectState.IDLE
        notifyDataSetChanged()
        // Undoes the onHidePairingButtons call that startSelectMode made.
        groupListener.onShowPairingButtons()
    }

    private fun startSelectMode() {
        selectState = MultiGroupsSelectState.SELECT
        notifyDataSetChanged()
        fragmentListener.onIntercomGroupSelectModeActive()
        groupListener.onHidePairingButtons()
    }

    private fun toggleSelection(group: IntercomGroupModel) {
        if (IntercomSelectedGroupsService.isGroupSelected(group)) {
            IntercomSelectedGroupsService.removeGroupFromSelected(group)
        } else {
            // The flag is true when this addition makes the selection cover every group: with 3
            // groups and 2 already selected, 2 + 1 == 3 gives true.
            IntercomSelectedGroupsService.addGroupToSelection(group,
                IntercomSelectedGroupsService.selectedGroups.size + 1 == groups.size)
        }
        notifyDataSetChanged()
    }

    inner class GroupViewHolder(itemView: View) : BaseAdapter.BaseViewHolder(itemView) {

        override fun bind(position: Int) {
            val group = groups[position]
            val activeMark = itemView.findViewById<TextView>(R.id.item_intercom_group_active)
            val leaveButton = itemView.findViewById<TextView>(R.id.item_intercom_group_leave)
            val selectBox = itemView.findViewById<CheckBox>(R.id.item_intercom_group_select)

            itemView.findViewById<TextView>(R.id.item_intercom_group_name).text = group.groupName
            // Hidden as well as shown, so a recycled row never keeps an earlier group's mark.
            if (group.groupId == activeGroupId) activeMark.show() else activeMark.hide()

            if (selectState == MultiGroupsSelectState.SELECT) {
                leaveButton.hide()
                selectBox.show()
                selectBox.isChecked = IntercomSelectedGroupsService.isGroupSelected(group)
            } else {
                selectBox.hide()
                leaveButton.show()
            }

            leaveButton.setOnClickListener {
                // isLastGroupRemoved is true only when the list holds exactly one group, so the
                // tapped row is the last one left.
                fragmentListener.onDeleteIntercomGroup(group, groups.size == 1)
            }
            itemView.setOnClickListener {
                if (selectState == MultiGroupsSelectState.SELECT) toggleSelection(group)
                else fragmentListener.onEnterIntercomGroup(group)
            }
            // Returning true consumes the long press so no click fires after it; a long press
            // during select mode does nothing more.
            itemView.setOnLongClickListener {
                if (selectState == MultiGroupsSelectState.IDLE) startSelectMode()
                true
            }
        }
    }
}
