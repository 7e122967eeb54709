package com.dalvivik.proconnect.services.database

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.room.Room
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupModel
import java.util.concurrent.Executors

/**
 * Access to the saved intercom groups. init opens the database; call it on the main thread at
 * start (App does).
 */
object DatabaseManager {

    private const val DATABASE_NAME = "groups_database"

    private var database: GroupDatabase? = null

    private val executor = Executors.newSingleThreadExecutor()

    /**
     * All saved groups, most recently active first; null until init.
     */
    var groups: LiveData<List<IntercomGroupModel>>? = null
        private set

    fun init(context: Context) {
        database = Room.databaseBuilder(context.applicationContext, GroupDatabase::class.java, DATABASE_NAME)
            .build()
        groups = database?.daoAccess()?.getAllGroups()
    }

    /**
     * Blocking; call off the main thread.
     */
    fun getGroup(groupId: String): IntercomGroupModel? = database?.daoAccess()?.queryGroupById(groupId)

    /**
     * Blocking; call off the main thread.
     */
    fun upsertGroup(group: IntercomGroupModel) {
        database?.daoAccess()?.let { dao ->
            if (dao.queryGroupById(group.groupId) == null) dao.insertGroup(group) else dao.updateGroup(group)
        }
    }

    /**
     * Callers run on the main thread, so the delete runs on a background thread.
     */
    fun deleteGroup(group: IntercomGroupModel) {
        executor.execute { database?.daoAccess()?.deleteGroup(group) }
    }
}
