/*
 * Shows the members returned by getGroupMemberListWithoutMe, with in-range members first and names
 * alphabetical within each part, and sorts every replacement list the same way. Each row gets an
 * in-range or out-of-range layout from the member's isOnRange flag, but gray-out mode forces the
 * out-of-range layout, which has no click listener. The unicast member's row shows an icon, and
 * its in-range row is highlighted while private chat is active. Taps go to
 * SetUnicastMemberClickListener, and every setter redraws all rows through notifyDataSetChanged.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.active_group

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseAdapter

import org.jetbrains.anko.textColor

/**
 * This adapter handles the group members of current group ,
 * when enabling gray out mode , the clicks are disabled , and the list appears greyed out
 *
 */
class GroupMembersRecyclerViewAdapter(private val context: Context?,
                                      private val currentDMCGroupInfo: CurrentDMCGroupInfo,
                                      private val setUnicastMemberClickListener: SetUnicastMemberClickListener)
    : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * View types returned by getItemViewType; NONE marks a null entry outside gray-out mode.
     */
    companion object {
        const val IN_RANGE_ITEM = 0
        const val OUT_OF_RANGE_ITEM = 1
        const val NONE = -1

    }


    /**
     * When true, getItemViewType reports every row as out of range, so no row is clickable.
     */
    private var isGrayOutModeEnable = false
    private var isPrivateChatSettedForAFirstTime = false
    /**
     * Member whose row shows the private icon; each row's member is matched against it with ==.
     */
    private var unicastMember: GroupMember? = null
    private var groumMemberList: List<GroupMember?> = arrayListOf()
    /**
     * A single listener shared by all in-range rows, which reads the tapped member from the row's
     * view tag.
     */
    private val groupMemberClickListener = OnGroupMemberClickListener()
    /**
     * Decides whether the unicast member's in-range row gets the active highlight.
     */
    private var isPrivateChatActive = false


    override fun getItemAtPosition(position: Int): Any {
       var groupmember =  groumMemberList[position]
        if(groupmember!=null){
            return groupmember
        }
        // A null entry yields -1 instead of a member, so callers must check the returned type.
        return -1
    }
    /**
     * initialize the group list and the private chat state from the current dmc group
     */
    init {
        // Runs after the property initializers above, so the sorted list replaces the empty
        // default and the flag takes the group's current state.
        groumMemberList = sortGroupMemberList(currentDMCGroupInfo.getGroupMemberListWithoutMe())
        isPrivateChatActive = currentDMCGroupInfo.isUnicastChatActive
    }

    private  fun sortGroupMemberList(groupMembersList: List<GroupMember?>) : List<GroupMember?>{
        // sortedBy is stable, so this second pass puts in-range members (key false) before
        // out-of-range ones (key true) and keeps name order inside each part, with null keys
        // first. Example: Cara out, Ben in, Ann out becomes Ann, Ben, Cara after the first pass,
        // then Ben, Ann, Cara.
        return groupMembersList.sortedBy { it?.name }
                .sortedBy { it?.isOnRange?.not() }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            IN_RANGE_ITEM -> {
                InRangeItemViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.item_activity_set_private_chat_on_range, parent, false))
            }
            // Any other type, including NONE, also gets the out-of-range layout.
            OUT_OF_RANGE_ITEM -> {
                OutOfRangeItemViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.item_activity_set_private_chat_out_of_range, parent, false))
            }
            else -> OutOfRangeItemViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_activity_set_private_chat_out_of_range, parent, false))
        }

    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A holder of type NONE matches neither branch and is left unbound.
        when (holder.itemViewType) {
            IN_RANGE_ITEM -> (holder as InRangeItemViewHolder).bind(position = position)
            OUT_OF_RANGE_ITEM -> (holder as OutOfRangeItemViewHolder).bind(position = position)
        }
    }

    override fun getItemCount() = groumMemberList.size


    /**
     * return the view holder type of each item
     * @param position
     */
    override fun getItemViewType(position: Int): Int {
        // Gray-out mode takes priority over range, so every row uses the unclickable layout; a
        // null member or null isOnRange falls through to NONE.
        if (isGrayOutModeEnable) {
            return OUT_OF_RANGE_ITEM
        } else {
            when (groumMemberList.get(position)?.isOnRange) {
                true -> return IN_RANGE_ITEM
                false -> return OUT_OF_RANGE_ITEM
                else -> {}
            }
        }
        return NONE
    }


    /**
     * setting the indication if gray out mode is enable
     * @param enable true : to enable gray out mode
     */
    fun setGrayedOutModeEnable(enable: Boolean) {
        this.isGrayOutModeEnable = enable
        // Changing the mode changes the view types, so all rows must be rebuilt.
        notifyDataSetChanged()
    }


    /**
     * updating the group list data, sorting it and refreshing the UI
     */
    fun updateGroupList(groupList: List<GroupMember?>) {
        // The new list is sorted exactly as in init before it replaces the old one.
        this.groumMemberList = sortGroupMemberList(groupList)
        notifyDataSetChanged()
    }


    /**
     * Redrawing every row moves the icon and highlight from the old member to the new one.
     */
    fun setUnicastMember(unicastMember: GroupMember?) {
        this.unicastMember = unicastMember
        notifyDataSetChanged()
    }


    /**
     * Changes only the highlight of the unicast member's in-range row; all other in-range rows are
     * always drawn inactive.
     */
    fun updatePrivateChatState(active: Boolean) {
        isPrivateChatActive = active
        notifyDataSetChanged()
    }


    inner class InRangeItemViewHolder(itemView: View) : BaseAdapter.BaseViewHolder(itemView) {
        override fun bind(position: Int) {
            itemView.findViewById<TextView>(R.id.group_member_name_on_range).text = groumMemberList[position]?.name
            // The tag carries this member to the shared click listener.
            itemView.tag =  groumMemberList[position]
            itemView.setOnClickListener(groupMemberClickListener)

            // Both branches set the icon and colors explicitly because a recycled view may still
            // show a previous member's state.
            if (unicastMember == groumMemberList[position]) {
                itemView.findViewById<ImageView>(R.id.group_member_icon_on_range).visibility = View.VISIBLE
                checkIfUnicastISActive(isPrivateChatActive)

            } else {
                itemView.findViewById<ImageView>(R.id.group_member_icon_on_range).visibility = View.GONE
                checkIfUnicastISActive(false)
            }
        }


        /**
         * Applies either the active look (accent background, ic_private, active tint) or the
         * inactive look (gradient background, ic_private_not_active, gray name); the two when
         * branches cover both values of enable.
         */
        @SuppressLint("ResourceAsColor")
        private fun checkIfUnicastISActive(enable: Boolean) {
            when{enable ->{
                itemView.findViewById<LinearLayout>(R.id.item_intercom_group_member_root_view).setBackgroundResource(R.color.colorAccent)
                itemView.findViewById<ImageView>(R.id.group_member_icon_on_range).setImageResource(R.drawable.ic_private)
                itemView.findViewById<ImageView>(R.id.group_member_icon_on_range).setColorFilter(ContextCompat.getColor(itemView.context,R.color.buttonActiveIconTint))
                itemView.findViewById<TextView>(R.id.group_member_name_on_range).textColor = ContextCompat.getColor(itemView.context, R.color.buttonActiveIconTint)
            }
            !enable ->{
                itemView.findViewById<LinearLayout>(R.id.item_intercom_group_member_root_view).setBackgroundResource(R.drawable.gradient_bg)
                itemView.findViewById<ImageView>(R.id.group_member_icon_on_range).setImageResource(R.drawable.ic_private_not_active)
                itemView.findViewById<ImageView>(R.id.group_member_icon_on_range).setColorFilter(ContextCompat.getColor(itemView.context,R.color.buttonIconTint))
                itemView.findViewById<TextView>(R.id.group_member_name_on_range).textColor = ContextCompat.getColor(itemView.context, R.color.darkGrayTitles)
            }}
        }
    }

    inner class OutOfRangeItemViewHolder(itemView: View) : BaseAdapter.BaseViewHolder(itemView) {
        /**
         * Sets only the name and icon visibility and attaches no tag or listener, which keeps
         * these rows unclickable.
         */
        override fun bind(position: Int) {
            itemView.findViewById<TextView>(R.id.group_member_name_out_of_range).text = groumMemberList[position]?.name
            if (unicastMember == groumMemberList[position]) {
                itemView.findViewById<ImageView>(R.id.group_member_icon_out_of_range).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.group_member_icon_out_of_range).visibility = View.GONE
            }

        }

    }

    /**
     * Tapping the current unicast member starts unicast with it; tapping any other member hands
     * that member over to be set and started.
     */
    private inner class OnGroupMemberClickListener() : View.OnClickListener {
        override fun onClick(view: View) {
            // The tag is set in InRangeItemViewHolder.bind, the only place this listener is
            // attached.
            var groupMember = view.tag as GroupMember
            if (groupMember == unicastMember) {
                setUnicastMemberClickListener.onStartUnicastClick()
            } else {
                setUnicastMemberClickListener.setUnicastMemberAndStart(groupMember)
            }
        }

}}
