/*
 * Declares what a presenter can push to the active group screen: the member list from the
 * headset's current group info, the chosen private chat member, the mute and private chat button
 * states, and the group name.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.active_group

import com.dalvivik.proconnect.base.view.IBaseView
import com.dalvivik.proconnect.mvp.quick_access.intercom.MuteState
import com.dalvivik.proconnect.mvp.quick_access.intercom.UnicastButtonState
import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.weldetro.bluetooth.packet.messeges.services.GroupMember

/**
 * View contract of the active group screen.
 */
interface IActiveGroupView : IBaseView {
    /**
     * The info is nullable, so an implementation must also draw the list when there is no current
     * group.
     */
    fun addGroupMembersListToRecyclerView(currentGroupInfo: CurrentDMCGroupInfo?)
    fun onUnicastSetted(unicastMember: GroupMember?)
    fun updateMuteButtonState(state: MuteState)
    fun updateUiWithGroupName(name: String?)
    fun updatePrivateChatButtonState(buttonState: UnicastButtonState)
}
