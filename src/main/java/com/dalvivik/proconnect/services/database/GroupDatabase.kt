/*
 * Declares the Room database for saved intercom groups: one entity table, schema version 1, and
 * the converters Room applies to fields it cannot store as plain columns.
 */
package com.dalvivik.proconnect.services.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupModel
import com.dalvivik.proconnect.services.database.type_converteres.ByteListTypeConverter
import com.dalvivik.proconnect.services.database.type_converteres.DateTypeConverter
import com.dalvivik.proconnect.services.database.type_converteres.GroupMembersListTypeConverter
import com.dalvivik.proconnect.services.database.type_converteres.GroupRoleTypeConverter
import com.dalvivik.proconnect.services.database.type_converteres.GroupStateTypeConverter

/**
 * Database of the saved intercom groups; Room.databaseBuilder finds the checked-in
 * GroupDatabase_Impl by name.
 */
@Database(entities = [IntercomGroupModel::class], version = 1)
@TypeConverters(
    ByteListTypeConverter::class,
    DateTypeConverter::class,
    GroupMembersListTypeConverter::class,
    GroupRoleTypeConverter::class,
    GroupStateTypeConverter::class
)
/**
 * Room supplies the implementation. Changing the entity's columns needs a higher version and a
 * migration, or Room fails when it opens a database written under the old schema.
 */
abstract class GroupDatabase : RoomDatabase() {

    /**
     * The only DAO, through which DatabaseManager runs every group query.
     */
    abstract fun daoAccess(): DaoAccess
}
