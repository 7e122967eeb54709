package com.dalvivik.proconnect.services.database

import androidx.lifecycle.Observer
import com.weldetro.bluetooth.packet.messeges.services.GroupRole
import com.dalvivik.proconnect.App
import com.dalvivik.proconnect.base.services.DMCGroupService
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.device.resetDevice
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.StandInHeadset
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class GroupDatabaseTest {

    private val headset = StandInHeadset()

    private var groups: List<IntercomGroupModel>? = null

    /**
     * Runs for each LiveData emission, so groups holds only the latest list and stays null until
     * the first one arrives.
     */
    private val groupsObserver = Observer<List<IntercomGroupModel>> { groups = it }

    @After
    fun tearDown() {
        DatabaseManager.groups?.removeObserver(groupsObserver)
        headset.stop()
    }

    @Test
    fun headsetGroupIsSavedListedRenamedKeptByANewDatabaseInstanceAndDeleted() {
        val app = RuntimeEnvironment.getApplication()
        resetDevice()
        headset.start()
        DMCGroupService.instance.initView(app)
        Device.initDevice(app)
        // observeForever needs no lifecycle owner, and the observer is attached only after the
        // headset, the group service and the device have been started.
        DatabaseManager.groups!!.observeForever(groupsObserver)
        assertTrue(headset.awaitStartup())

        assertTrue(headset.await { groups?.singleOrNull()?.membersList?.size == 3 })
        val saved = groups!!.single()
        assertEquals(Device.currentGroupInfoDataHolder.currentValue?.groupHeader?.getGroupId(), saved.groupId)
        assertEquals("Group 1", saved.groupName)
        assertEquals(GroupRole.CREATOR, saved.groupRole)
        assertEquals(listOf("Me", "Rider 1", "Rider 2"), saved.membersList.map { it.name }.sorted())

        // renamed as the active group screen does it, off the main thread
        thread { DatabaseManager.getGroup(saved.groupId)!!.let { it.groupName = "Riders"; DatabaseManager.upsertGroup(it) } }.join()
        assertTrue(headset.await { groups?.singleOrNull()?.groupName == "Riders" })

        // Clearing groups means the next await can only pass on an emission from the LiveData read
        // after init, not on the earlier list. The observer leaves the old LiveData before init
        // and joins the one read afterwards.
        groups = null
        DatabaseManager.groups!!.removeObserver(groupsObserver)
        DatabaseManager.init(app)
        DatabaseManager.groups!!.observeForever(groupsObserver)
        assertTrue(headset.await { groups?.singleOrNull()?.groupName == "Riders" })

        DatabaseManager.deleteGroup(groups!!.single())
        assertTrue(headset.await { groups?.isEmpty() == true })
    }
}
