package com.dalvivik.proconnect.services.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupModel

/**
 * Queries on the saved intercom groups; implemented by the checked-in DaoAccess_Impl. All but
 * getAllGroups block and must not run on the main thread.
 */
@Dao
interface DaoAccess {

    @Insert(onConflict = OnConflictStrategy.FAIL)
    fun insertGroup(group: IntercomGroupModel)

    @Delete
    fun deleteGroup(group: IntercomGroupModel)

    @Update(onConflict = OnConflictStrategy.FAIL)
    fun updateGroup(group: IntercomGroupModel)

    @Query("SELECT * FROM IntercomGroupModel ORDER BY modified_at desc")
    fun getAllGroups(): LiveData<List<IntercomGroupModel>>

    @Query("SELECT * FROM IntercomGroupModel WHERE group_id LIKE :groupID")
    fun queryGroupById(groupID: String): IntercomGroupModel?
}
