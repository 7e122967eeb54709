/*
 * Holds one intercom group for display. The group id, name and state can be reassigned, and the
 * other fields are fixed. The state defaults to IDLE, and lastActive defaults to the time the
 * object is created. The model also carries the members, raw byte lists and unit counts.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.groups_list

import com.weldetro.bluetooth.packet.messeges.services.GroupRole
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.enums.GroupState
import java.util.Date

data class IntercomGroupModel (
    var groupId: String,
    val groupIdBytes: List<Byte>,
    var groupName: String,
    val memberId: Byte,
    val groupMembersNumber: Int,
    val groupRole: GroupRole?,
    var groupState: GroupState = GroupState.IDLE,
    val lastActive: Date = Date(),
    val membersList: List<IntercomGroupMember>,
    val membersBt: List<Byte>,
    val multicast: List<Byte>,
    val maxNumberOfUnits: Int,
    val numberOfUnits: Int
    )
