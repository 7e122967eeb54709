package com.dalvivik.proconnect.services.database

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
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

    private val groupsLiveData = MediatorLiveData<List<IntercomGroupModel>>()

    private var groupsSource: LiveData<List<IntercomGroupModel>>? = null

    /**
     * All saved groups, most recently active first. Device reads it once, so it stays the same
     * object and follows the database opened by the last init.
     */
    val groups: LiveData<List<IntercomGroupModel>> = groupsLiveData

    fun init(context: Context) {
        val newDatabase = Room.databaseBuilder(context.applicationContext, GroupDatabase::class.java, DATABASE_NAME)
            .build()
        database = newDatabase
        groupsSource?.let { groupsLiveData.removeSource(it) }
        groupsSource = newDatabase.daoAccess().getAllGroups().also { source ->
            groupsLiveData.addSource(source) { groupsLiveData.value = it }
        }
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
