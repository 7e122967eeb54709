package com.dalvivik.proconnect.mvp.quick_access.intercom

import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.dalvivik.proconnect.base.view.IBaseView

/**
 * The quick access intercom pane: mute and private chat buttons.
 */
interface IIntercomView : IBaseView {
    fun updateMuteButtonState(state: MuteState)
    fun updatePrivateChatButtonWithMember(groupMember: GroupMember?)
    fun updatePrivateChatButtonState(buttonState: UnicastButtonState)
    fun noAvailableCurrentGroup()
}
