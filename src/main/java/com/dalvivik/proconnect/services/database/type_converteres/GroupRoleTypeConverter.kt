package com.dalvivik.proconnect.services.database.type_converteres

import androidx.room.TypeConverter
import com.weldetro.bluetooth.packet.messeges.services.GroupRole

/**
 * Stores a group role as its ordinal; no role is stored as -1.
 */
object GroupRoleTypeConverter {

    private const val NO_ROLE = -1

    @TypeConverter
    @JvmStatic
    fun fromGroupRole(role: GroupRole?): Int = role?.ordinal ?: NO_ROLE

    @TypeConverter
    @JvmStatic
    fun toGroupRole(value: Int): GroupRole? = GroupRole.values().getOrNull(value)
}
