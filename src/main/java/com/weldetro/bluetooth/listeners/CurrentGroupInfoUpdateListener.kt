package com.weldetro.bluetooth.listeners

import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo

/**
 * The current DMC group with its members, range and private chat state.
 */
interface CurrentGroupInfoUpdateListener {
    fun updateCurrentGroupInfo(groupInfo: CurrentDMCGroupInfo)
}
