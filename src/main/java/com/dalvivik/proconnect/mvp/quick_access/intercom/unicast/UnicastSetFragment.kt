/*
 * Shows the members of the current group in a list so the user can pick one as the unicast target,
 * and reports the outcome to the host activity. Adapter clicks arrive at
 * onSendUnicastMemberToDevice, which passes the member to the presenter. The view callbacks
 * setUnicastMember and onUnicastSetted forward results to the activity through
 * SetUnicastMemberListener. setUnicastMember also updates the adapter's marked member.
 */
package com.dalvivik.proconnect.mvp.quick_access.intercom.unicast

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseFragment

import kotlinx.android.synthetic.main.fragment_set_unicast.*

class UnicastSetFragment : BaseFragment<SetUnicastChatPresenter>(), ISetUnicastChatView,
        SetUnicastMemberClickListener, SendUnicastMemberToDevice {

    // The host activity, cast in setupViews. It stays null if the activity does not implement the
    // interface, and then every forwarding call below is skipped by the safe call.
    private var setUnicastMemberListener: SetUnicastMemberListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_set_unicast, container, false)
    }

    override fun setupViews() {
        try {
            // A failed cast is only logged, so the fragment keeps working without a listener.
            setUnicastMemberListener = activity as SetUnicastMemberListener
        } catch (e: ClassCastException) {
            e.printStackTrace()
        }
        activity_set_private_chat_group_members_recycler_view.layoutManager = LinearLayoutManager(context)
    }

    override fun getPresenter(): SetUnicastChatPresenter {
        return SetUnicastChatPresenter()
    }

    override fun addGroupMembersListToRecyclerView(currentGroupInfo: CurrentDMCGroupInfo?) {
        // The adapter is built once, from the first non-null group info. Later calls only replace
        // its list with getGroupMemberListWithoutMe, and skip the update if that list is null. A
        // null info is ignored in both branches. The cast in the else branch only runs when info
        // is non-null, and that case implies the adapter already exists.
        if (activity_set_private_chat_group_members_recycler_view.adapter == null && currentGroupInfo != null) {
            activity_set_private_chat_group_members_recycler_view.adapter =
                GroupMembersSetUnicastRecyclerViewAdapter(
                    context,
                    currentGroupInfo,
                    this
                )
        } else if (currentGroupInfo != null && currentGroupInfo.getGroupMemberListWithoutMe() != null) {
            (activity_set_private_chat_group_members_recycler_view.adapter as GroupMembersSetUnicastRecyclerViewAdapter)
                .updateGroupList(currentGroupInfo.getGroupMemberListWithoutMe())
        }
    }

    override fun setUnicastMember(unicastMember: GroupMember?) {
        // The activity is told first. If the adapter has not been created yet, only the activity
        // learns of the member.
        setUnicastMemberListener?.onSetUnicastMember(unicastMember)
        if (activity_set_private_chat_group_members_recycler_view.adapter != null) {
            (activity_set_private_chat_group_members_recycler_view.adapter as GroupMembersSetUnicastRecyclerViewAdapter).setUnicastMember(unicastMember)
        }
    }

    override fun onSendUnicastMemberToDevice(unicastMember: GroupMember?) {
        // Reached from an adapter click. The member goes to the presenter rather than straight to
        // the activity.
        mPresenter.setUnicastMember(unicastMember)
    }

    override fun onUnicastSetted() {
        setUnicastMemberListener?.onUnicastMemberSuccessufullySetted()
    }

    companion object {
        val TAG = "UnicastSetFragment"

        fun newInstance(): UnicastSetFragment {
            return UnicastSetFragment()
        }
    }
}
