/*
 * Converts a group state to its enum ordinal for storage and back.
 */
package com.dalvivik.proconnect.services.database.type_converteres

import androidx.room.TypeConverter
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.enums.GroupState

/**
 * Stores a group state as its ordinal.
 */
object GroupStateTypeConverter {

    @TypeConverter
    @JvmStatic
    fun fromGroupState(state: GroupState): Int = state.ordinal

    /**
     * Reordering GroupState changes what stored numbers mean, and an ordinal outside the enum
     * throws.
     */
    @TypeConverter
    @JvmStatic
    fun toGroupState(value: Int): GroupState = GroupState.values()[value]
}
