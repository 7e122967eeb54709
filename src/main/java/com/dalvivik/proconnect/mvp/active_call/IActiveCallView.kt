/*
 * Screen side of the active call dialog, which a presenter updates through these calls: the group
 * bridge and private chat buttons each take a default, active or disabled look, alongside group
 * name, capacity, the private chat member, and error dialogs for a failed bridge or private chat.
 */
package com.dalvivik.proconnect.mvp.active_call

import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.dalvivik.proconnect.base.view.IBaseView

/**
 * The active call dialog: group bridge and private chat buttons.
 */
interface IActiveCallView : IBaseView {
    fun noActiveGroupAvailable()
    fun updateUiWithPrivateChat(unicastMember: GroupMember?)
    fun updateUiWithGroupName(groupName: String?)
    fun updateUIWithActiveGroupName(groupName: String?)
    fun updateUIWithCurrentGroupCapacity(groupCapacity: Int?)
    fun setDefaultBridgeButton()
    fun setActiveBridgeButton()
    fun setDisableBridgeButton()
    fun setDefaultUnicastButton()
    fun setActiveUnicastButton(unicastName: String?)
    fun setDisableUnicastButton()
    fun showUnicastErrorDialog(unicastName: String?)
    fun showBridgeErrorDialog()
}
