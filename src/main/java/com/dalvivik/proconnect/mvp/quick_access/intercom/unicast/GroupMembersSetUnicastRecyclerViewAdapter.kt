/*
 * Shows the group's other members in a list so one can be chosen as the unicast member. The list
 * comes from the group info at construction, or later from updateGroupList, and both paths sort it
 * through sortGroupMemberList. Any change to the list, the gray-out flag or the chosen member
 * calls notifyDataSetChanged, so every row is rebound. getItemViewType picks an in-range or
 * out-of-range row layout. Only in-range rows get the click listener, which records the tapped
 * member and reports it to the SetUnicastMemberClickListener.
 */
package com.dalvivik.proconnect.mvp.quick_access.intercom.unicast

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

class GroupMembersSetUnicastRecyclerViewAdapter(private val context: Context?,
                                                private val currentDMCGroupInfo: CurrentDMCGroupInfo,
                                                private val setUnicastMemberClickListener: SetUnicastMemberClickListener
) : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    /**
     * View-type codes returned by getItemViewType; getItemAtPosition also returns NONE for a null
     * entry.
     */
    companion object {
        const val OUT_OF_RANGE_ITEM = 1
        const val IN_RANGE_ITEM = 0
        const val NONE = -1
    }

    /**
     * When true, every row uses the out-of-range layout, so no row gets a click listener and
     * nothing can be tapped.
     */
    private var isGrayOutModeEnable: Boolean = false
    private var groumMemberList = emptyList<GroupMember?>() // Empty default list
    private val groupMemberClickListener = OnGroupMemberClickListener()
    /**
     * Member whose row shows the icon. It is set by a tap or by setUnicastMember, and each row's
     * member is compared to it with ==, so the match depends on GroupMember's equals.
     */
    private var unicastMember : GroupMember? = null

    init {
        groumMemberList = sortGroupMemberList(currentDMCGroupInfo.getGroupMemberListWithoutMe())
    }

    // Sorted by name, then members in range first
    private fun sortGroupMemberList(groupMembersList: List<GroupMember?>): List<GroupMember?> {
        // Both sorts are stable, and the second orders only by range, so rows keep name order
        // within each group. Example: Cara (out), Ben (in), Al (out) becomes Al, Ben, Cara by
        // name, then Ben, Al, Cara. compareBy puts null keys first, so a null member or a null
        // name or isOnRange comes before the rest.
        val sortedByName = groupMembersList.sortedWith(compareBy { it?.name })
        return sortedByName.sortedWith(compareBy { it?.isOnRange?.not() })
    }

    override fun getItemAtPosition(position: Int): Any? {
        // A null entry is returned as NONE rather than null.
        return groumMemberList[position] ?: NONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            IN_RANGE_ITEM -> InRangeItemViewHolder(LayoutInflater.from(context)
                .inflate(
                    R.layout.item_activity_set_private_chat_on_range,
                    parent,
                    false
                )
            )
            // Any view type other than IN_RANGE_ITEM, including NONE, inflates the out-of-range
            // layout.
            OUT_OF_RANGE_ITEM -> OutOfRangeItemViewHolder(LayoutInflater.from(context)
                .inflate(
                    R.layout.item_activity_set_private_chat_out_of_range,
                    parent,
                    false
                )
            )
            else -> OutOfRangeItemViewHolder(LayoutInflater.from(context)
                .inflate(
                    R.layout.item_activity_set_private_chat_out_of_range,
                    parent,
                    false
                )
            )
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (holder.itemViewType) {
            IN_RANGE_ITEM -> (holder as InRangeItemViewHolder).bind(position)
            OUT_OF_RANGE_ITEM -> (holder as OutOfRangeItemViewHolder).bind(position)
        }
    }

    override fun getItemCount(): Int = groumMemberList.size

    override fun getItemViewType(position: Int): Int {
        if(isGrayOutModeEnable) {
            return OUT_OF_RANGE_ITEM
        }
        // A null member, or one whose isOnRange is null, gets NONE.
        return when (groumMemberList[position]?.isOnRange) {
            true -> IN_RANGE_ITEM
            false -> OUT_OF_RANGE_ITEM
            else -> NONE
        }
    }

    fun setGrayedOutModeEnable(enable: Boolean) {
        isGrayOutModeEnable = enable
        // The view type of every row may change at once, so the whole list is redrawn.
        notifyDataSetChanged()
    }

    fun updateGroupList(groupList: List<GroupMember?>) {
        // The new list is sorted the same way as the initial one, so in-range members stay first
        // after each update.
        groumMemberList = sortGroupMemberList(groupList)
        notifyDataSetChanged()
    }

    inner class InRangeItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(position: Int) {
            itemView.findViewById<TextView>(R.id.group_member_name_on_range).text = groumMemberList[position]?.name

            // The tag carries the member to OnGroupMemberClickListener, which reads it back on a
            // tap; one listener instance is shared by every row.
            itemView.tag = groumMemberList[position]
            itemView.setOnClickListener(groupMemberClickListener)
            if(unicastMember == groumMemberList[position]) {
                itemView.findViewById<ImageView>(R.id.group_member_icon_on_range).visibility = View.VISIBLE
                // Only the selected row takes the chat's styling; the others are reset to inactive.
                checkIfUnicastISActive()
            }
            else {
                itemView.findViewById<ImageView>(R.id.group_member_icon_on_range).visibility = View.GONE
                // A recycled row may still carry the selected row's styling.
                checkIfUnicastISActive(false)
            }
        }

        /**
         * By default reads the group info given to the constructor; updateGroupList does not
         * replace it.
         */
        private fun checkIfUnicastISActive(active: Boolean = currentDMCGroupInfo.isUnicastChatActive) {
            if (active == true) {
                itemView.findViewById<LinearLayout>(R.id.item_intercom_group_member_root_view)
                    .setBackgroundResource(R.color.colorAccent)
                itemView.findViewById<ImageView>(R.id.group_member_icon_on_range)
                    .setImageResource(R.drawable.ic_private)
                itemView.findViewById<ImageView>(R.id.group_member_icon_on_range)
                    .setColorFilter(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.buttonActiveIconTint
                        )
                    )
                itemView.findViewById<TextView>(R.id.group_member_name_on_range)
                    .setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.buttonActiveIconTint
                        )
                    )
            } else if (active == false) {
                itemView.findViewById<LinearLayout>(R.id.item_intercom_group_member_root_view)
                    .setBackgroundResource(R.drawable.gradient_bg)
                // A color value of 0 is fully transparent, which replaces the tint set in the
                // active branch.
                itemView.findViewById<ImageView>(R.id.group_member_icon_on_range).setColorFilter(
                    0
                )
                itemView.findViewById<ImageView>(R.id.group_member_icon_on_range)
                    .setImageResource(R.drawable.ic_private_not_active)
                itemView.findViewById<TextView>(R.id.group_member_name_on_range).setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.darkGrayTitles
                    )
                )
            }
        }
    }

    /**
     * Out-of-range rows show only the name and the chosen-member icon; they set no tag and no
     * click listener, so tapping them picks nothing.
     */
    inner class OutOfRangeItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(position: Int) {
            itemView.findViewById<TextView>(R.id.group_member_name_out_of_range).text = groumMemberList[position]?.name
            if(unicastMember == groumMemberList[position]) {
                itemView.findViewById<ImageView>(R.id.group_member_icon_out_of_range).visibility = View.VISIBLE
            }
            else {
                itemView.findViewById<ImageView>(R.id.group_member_icon_out_of_range).visibility = View.GONE
            }
        }
    }

    private inner class OnGroupMemberClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            // Only in-range rows get this listener, and bind sets their tag to a member whose
            // isOnRange is true, so the tag is never null here.
            val groupMember = view.tag as GroupMember

            // Only the field changes here; the rows are redrawn to show the new choice when
            // setUnicastMember is called.
            unicastMember = groupMember
            setUnicastMemberClickListener.setUnicastMember(unicastMember)
        }
    }

    fun setUnicastMember(unicastMember: GroupMember?) {
        // Unlike a tap, this redraws all rows, so the icon moves to the new member at once.
        this.unicastMember = unicastMember
        notifyDataSetChanged()
    }
}
