package com.weldetro.bluetooth.listeners

/**
 * The headset asking the app for the data of the group member with this id.
 */
interface GroupMemberRequestUpdateListener {
    fun onUpdateGroupMemberService(id: Byte?)
}
