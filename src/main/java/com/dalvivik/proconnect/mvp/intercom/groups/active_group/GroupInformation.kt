/*
 * Immutable value holding a group's name, capacity and role, compared by value.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.active_group

import com.weldetro.bluetooth.packet.messeges.services.GroupRole

data class GroupInformation(
        val groupName : String,
        val groupCapacity : Int,
        val groupRole : GroupRole

)
