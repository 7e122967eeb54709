/*
 * View calls for the private chat picker: fill the member list from the current group info, which
 * may be null, and confirm that a member was set.
 */
package com.dalvivik.proconnect.mvp.quick_access.intercom.unicast

import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.dalvivik.proconnect.base.view.IBaseView

/**
 * The private chat member list.
 */
interface ISetUnicastChatView : IBaseView {
    fun addGroupMembersListToRecyclerView(currentGroupInfo: CurrentDMCGroupInfo?)
    fun onUnicastSetted()
}
