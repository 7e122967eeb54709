package com.dalvivik.proconnect.services.database

import com.weldetro.bluetooth.packet.messeges.services.Capabilities
import com.weldetro.bluetooth.packet.messeges.services.GroupRole
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupMember
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.enums.GroupState
import com.dalvivik.proconnect.services.database.type_converteres.ByteListTypeConverter
import com.dalvivik.proconnect.services.database.type_converteres.DateTypeConverter
import com.dalvivik.proconnect.services.database.type_converteres.GroupMembersListTypeConverter
import com.dalvivik.proconnect.services.database.type_converteres.GroupRoleTypeConverter
import com.dalvivik.proconnect.services.database.type_converteres.GroupStateTypeConverter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class TypeConvertersTest {

    @Test
    fun valuesSurviveARoundTrip() {
        for (bytes in listOf(listOf<Byte>(), listOf<Byte>(0, -128, 127, -1))) {
            assertEquals(bytes, ByteListTypeConverter.toByteList(ByteListTypeConverter.fromByteList(bytes)))
        }
        val date = Date(1_600_000_123_456L)
        assertEquals(date, DateTypeConverter.toDate(DateTypeConverter.fromDate(date)))
        for (role in listOf(GroupRole.CREATOR, GroupRole.MEMBER, null)) {
            assertEquals(role, GroupRoleTypeConverter.toGroupRole(GroupRoleTypeConverter.fromGroupRole(role)))
        }
        assertEquals(GroupState.IDLE, GroupStateTypeConverter.toGroupState(GroupStateTypeConverter.fromGroupState(GroupState.IDLE)))

        val capabilities = Capabilities(listOf(0x00, 0x86.toByte(), 0x2F))
        val members = listOf(
            IntercomGroupMember(3, capabilities, "Rider \"3\", ünï", listOf(0x13, 0x23, -0x33)),
            IntercomGroupMember(-1, null, "", listOf())
        )
        val restored = GroupMembersListTypeConverter.toMembersList(GroupMembersListTypeConverter.fromMembersList(members))
        assertEquals(members.map { it.copy(capabilities = null) }, restored.map { it.copy(capabilities = null) })
        assertEquals(capabilities.dataToSend(), restored[0].capabilities?.dataToSend())
        assertNull(restored[1].capabilities)
    }
}
