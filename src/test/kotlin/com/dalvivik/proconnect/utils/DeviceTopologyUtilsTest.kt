@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.dalvivik.proconnect.utils

import com.weldetro.bluetooth.StateType
import com.weldetro.bluetooth.listeners.SendingMessagesListener
import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.weldetro.bluetooth.packet.messeges.services.GroupHeader
import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupTopologyService
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceTopologyUtilsTest {

    private val noSending = object : SendingMessagesListener {
        override fun sendMessage(data: ByteArray) {}
        override fun sendMessage(data: ByteArray, sendingType: StateType) {}
    }

    @Test
    fun privateChatMemberIsInRangeOnlyWhenTheTopologyListsIt() {
        // Members 0, 2 and 8 are in range.
        val topology = UpdateGroupTopologyService(listOf<Byte>(0, 0x01, 0x05, 1))
        val group = CurrentDMCGroupInfo(GroupHeader(listOf()), noSending)

        assertFalse(DeviceTopologyUtils.checkIfUnicastMemberIsOnRange(topology, group))

        group.unicastChatMember = GroupMember(listOf(), 2, null, "Rider")
        assertTrue(DeviceTopologyUtils.checkIfUnicastMemberIsOnRange(topology, group))
        assertFalse(DeviceTopologyUtils.checkIfUnicastMemberIsOnRange(null, group))

        group.unicastChatMember = GroupMember(listOf(), 3, null, "Rider")
        assertFalse(DeviceTopologyUtils.checkIfUnicastMemberIsOnRange(topology, group))
    }
}
