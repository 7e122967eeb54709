package com.dalvivik.proconnect.mvp.intercom

import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dalvivik.proconnect.App
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.services.DMCGroupService
import com.dalvivik.proconnect.base.services.DeviceConnectionService
import com.dalvivik.proconnect.base.view.IConnectionListener
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.device.connect
import com.dalvivik.proconnect.device.resetDevice
import com.dalvivik.proconnect.mvp.intercom.groups.IntercomGroupsFragment
import com.dalvivik.proconnect.mvp.intercom.groups.active_group.IntercomActiveGroupFragment
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupsListFragment
import com.dalvivik.proconnect.mvp.intercom.groups.no_groups.IntercomNoGroupsFragment
import com.dalvivik.proconnect.view.dialogs.dmc_pairing.DMCPairingDialog
import com.google.android.material.tabs.TabLayout
import com.weldetro.bluetooth.packet.CAIPCommands
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.StandInHeadset

/**
 * The connection service keeps telling the last resumed screen about the connection; once a
 * test's screens are closed, nothing is told, so the next test's reconnect reaches no closed one.
 */
fun forgetClosedScreens() = DeviceConnectionService.getInstance().updateCurrentView(object : IConnectionListener {
    override fun onDeviceConnected() {}
    override fun onDeviceDisconnected() {}
    override fun onDeviceConnecting() {}
    override fun bluetoothState(isTurnedOn: Boolean) {}
    override fun onDeviceTurnedOff() {}
    override fun updateUIWithDisconnectedState() {}
})

/**
 * The intercom screen run as a user runs it, against the stand-in headset: the headset starts in
 * group 0x1234 ("Group 1" once saved) as its creator, with "Me", "Rider 1" and "Rider 2".
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class IntercomScreensTest {

    private val headset = StandInHeadset()
    private lateinit var controller: ActivityController<IntercomActivity>
    // A getter rather than a stored value, so it reads the controller only after launch has set
    // it.
    private val activity get() = controller.get()

    private fun start(before: StandInHeadset.() -> Unit = {}) {
        val app = RuntimeEnvironment.getApplication()
        resetDevice()
        headset.before()
        DMCGroupService.instance.initView(app)
        connect(headset)
    }

    private fun launch() {
        // setup() takes the activity through create, start, resume and visible, so its fragments
        // exist when the test reads them.
        controller = Robolectric.buildActivity(IntercomActivity::class.java).setup()
        headset.awaitQuiet()
    }

    @After
    fun tearDown() {
        // launch may never have run if a test failed early, so the controller is torn down only
        // when set.
        if (this::controller.isInitialized) controller.pause().stop().destroy()
        forgetClosedScreens()
        headset.stop()
        // The selection service is reached through its type rather than an instance, so its picked
        // groups and all-selected flag would otherwise carry into the next test.
        IntercomSelectedGroupsService.clearSelectedGroups()
        IntercomSelectedGroupsService.areAllGroupsSelected = false
    }

    // The headset moves to another group, as after pairing elsewhere; the app saves it as well.
    private fun switchGroup(id: Int, myId: Int, names: Map<Int, String>) {
        headset.perform { groupId = id; this.myId = myId; members.clear(); members.putAll(names) }
        // Bit mask of member numbers: for keys 0 and 1 it is (1 shl 0) or (1 shl 1) = 3.
        val mask = names.keys.fold(0) { all, member -> all or (1 shl member) }
        // The group id goes out as two bytes, high then low, so 0x2001 becomes 0x20 and 0x01.
        headset.send(0x60, myId, names.size, 15, id shr 8, id and 0xFF, 0, mask, 0, 0)
        // The switch counts as done only once the app's current group holds as many members as
        // were sent.
        assertTrue(headset.await { Device.currentGroupInfoDataHolder.currentValue?.groupMembersList?.size == names.size })
    }

    // A null list from the device is treated as no saved groups.
    private fun savedGroups() = Device.getListOfGroups().orEmpty()

    // single() fails the test if the activity holds no groups fragment or more than one.
    private fun groupsFragment() =
        activity.supportFragmentManager.fragments.filterIsInstance<IntercomGroupsFragment>().single()

    private fun child(): Fragment? =
        groupsFragment().childFragmentManager.findFragmentById(R.id.fragment_intercom_groups_container)

    // Looked up by tag in the groups fragment's child manager; it is null once the dialog has been
    // dismissed and removed.
    private fun pairingDialog() =
        groupsFragment().childFragmentManager.findFragmentByTag("dmc-pairing-dialog") as DMCPairingDialog?

    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    private fun text(id: Int, root: View = activity.window.decorView) = root.findViewById<TextView>(id).text.toString()

    // Measuring and laying out at a fixed 1080 by 4000 px makes the RecyclerView bind its rows
    // without a drawn window; only laid-out children are returned, so 4000 px must fit every row
    // these tests read.
    private fun rows(listId: Int): List<View> {
        val list = view<RecyclerView>(listId)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    // Fails unless exactly one row carries the given name.
    private fun groupRow(name: String) = rows(R.id.fragment_intercom_groups_list_rv)
        .single { text(R.id.item_intercom_group_name, it) == name }

    private fun groupNames() = rows(R.id.fragment_intercom_groups_list_rv).map { text(R.id.item_intercom_group_name, it) }

    // Buttons built on the base button take clicks on their inner click layout, not on the outer
    // view.
    private fun clickButton(id: Int) = view<View>(id).findViewById<View>(R.id.base_button_click_layout).performClick()

    // Presses the positive button of the newest AlertDialog, then calls awaitQuiet before the test
    // goes on.
    private fun confirmLatestDialog() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        headset.awaitQuiet()
    }

    private fun toolbarRightTitle() = view<TextView>(R.id.material_toolbar_right_title)

    // After connect the active group is shown first, and its back button opens the list. The wait
    // also requires one row per saved group, so the rows read afterwards are complete.
    private fun showGroupsList() {
        assertTrue(headset.await { child() is IntercomActiveGroupFragment })
        view<View>(R.id.fragment_intercom_active_group_back_btn).performClick()
        assertTrue(headset.await { child() is IntercomGroupsListFragment && groupNames().size == savedGroups().size })
    }

    /** The intercom screen's list after the headset has been in two more groups than the first. */
    private fun showThreeSavedGroups() {
        // The start group plus two switches give three saved groups, named Group 1 to Group 3 in
        // the order the headset was in them.
        start()
        launch()
        switchGroup(0x2001, 1, mapOf(0 to "Host", 1 to "Me"))
        switchGroup(0x2002, 1, mapOf(0 to "Lead", 1 to "Me"))
        assertTrue(headset.await { savedGroups().size == 3 })
        showGroupsList()
    }

    @Test
    fun joiningAndCreatingAGroupShowThePairingDialogWhichCountsRidersAndStopsPairing() {
        // Without a group or members the app can show only the no-groups screen.
        start { groupId = null; members.clear() }
        launch()
        assertTrue(headset.await { child() is IntercomNoGroupsFragment })

        view<View>(R.id.fragment_intercom_no_groups_join).performClick()
        assertTrue(headset.await { pairingDialog()?.dialog?.isShowing == true })
        // Joining starts pairing as a member; this event is already there once the dialog shows.
        assertTrue(CAIPCommands.Event_DMC_Start_Member in headset.receivedEvents())
        assertEquals("Joining a group", text(R.id.dialog_dmc_pairing_title, pairingDialog()!!.requireView()))
        pairingDialog()!!.requireView().findViewById<View>(R.id.dialog_dmc_pairing_finish).performClick()
        // Finish must stop pairing on the headset, and only then does the dialog go away.
        assertTrue(headset.await { CAIPCommands.Event_DMC_Stop_Pairing in headset.receivedEvents() })
        assertTrue(headset.await { pairingDialog() == null })

        view<View>(R.id.fragment_intercom_no_groups_create_new).performClick()
        assertTrue(headset.await { pairingDialog()?.dialog?.isShowing == true })
        val dialogView = pairingDialog()!!.requireView()
        assertEquals("Pairing riders", text(R.id.dialog_dmc_pairing_title, dialogView))
        headset.newMember("Rider 7")
        assertTrue(headset.await { text(R.id.dialog_dmc_pairing_count, dialogView) == "New riders: 1" })
        dialogView.findViewById<View>(R.id.dialog_dmc_pairing_finish).performClick()
        // receivedEvents still holds the stop from the join above, so this second pairing is
        // confirmed by a count of two.
        assertTrue(headset.await { headset.receivedEvents().count { it == CAIPCommands.Event_DMC_Stop_Pairing } == 2 })
        assertTrue(headset.await { child() is IntercomActiveGroupFragment })
    }

    @Test
    fun savedGroupsAreListedWithTheActiveOneMarkedAndEnteringOneSendsItToTheHeadset() {
        start()
        launch()
        switchGroup(0x2001, 1, mapOf(0 to "Host", 1 to "Me"))
        assertTrue(headset.await { savedGroups().size == 2 })
        showGroupsList()

        // Group 1 is the start group and Group 2 the one just switched to; only the current group
        // shows the active mark.
        assertEquals(setOf("Group 1", "Group 2"), groupNames().toSet())
        assertEquals(View.VISIBLE, groupRow("Group 2").findViewById<View>(R.id.item_intercom_group_active).visibility)
        assertEquals(View.GONE, groupRow("Group 1").findViewById<View>(R.id.item_intercom_group_active).visibility)

        groupRow("Group 1").performClick()
        assertTrue(headset.await { child() is IntercomActiveGroupFragment })
        assertEquals(1, headset.received(0x91).size)
        assertEquals(3, headset.received(0x92).size)
        assertEquals(0x1234, headset.groupId)
        assertTrue(headset.await { view<EditText>(R.id.fragment_intercom_active_group_group_name).text.toString() == "Group 1" })
    }

    @Test
    fun leavingOneGroupThenSeveralInSelectModeDeletesThemAndTellsTheHeadsetAboutTheActiveOne() {
        showThreeSavedGroups()

        groupRow("Group 1").findViewById<View>(R.id.item_intercom_group_leave).performClick()
        confirmLatestDialog()
        // This test does not fix the order of the two remaining groups, so either order passes.
        assertTrue(headset.await { groupNames() == listOf("Group 3", "Group 2") || groupNames() == listOf("Group 2", "Group 3") })
        // Leaving one group while others remain removes it in the app only; no delete event
        // reaches the headset.
        assertFalse(CAIPCommands.Event_DMC_Delete_Group in headset.receivedEvents())

        // A long click enters select mode, where the toolbar's right title appears but stays
        // disabled until a row is picked.
        groupRow("Group 2").performLongClick()
        assertTrue(headset.await { toolbarRightTitle().visibility == View.VISIBLE })
        assertFalse(toolbarRightTitle().isEnabled)
        groupRow("Group 2").performClick()
        groupRow("Group 3").performClick()
        // The title counts the picked rows, so picking Group 2 and Group 3 gives 2.
        assertEquals("Leave 2 groups", toolbarRightTitle().text.toString())
        assertTrue(toolbarRightTitle().isEnabled)

        toolbarRightTitle().performClick()
        confirmLatestDialog()
        // Leaving these two, the active Group 3 among them, sends the delete event, and with no
        // groups left the no-groups screen returns.
        assertTrue(headset.await { CAIPCommands.Event_DMC_Delete_Group in headset.receivedEvents() })
        assertTrue(headset.await { savedGroups().isEmpty() && child() is IntercomNoGroupsFragment })
    }

    @Test
    fun leavingTheLastGroupFromItsRowRestartsTheDefaultGroupNames() {
        start()
        launch()
        showGroupsList()
        groupRow("Group 1").findViewById<View>(R.id.item_intercom_group_leave).performClick()
        confirmLatestDialog()
        // With Group 1 the only saved group, leaving it from its row does send the delete event,
        // unlike the first leave in the test above.
        assertTrue(headset.await { CAIPCommands.Event_DMC_Delete_Group in headset.receivedEvents() })
        assertTrue(headset.await { savedGroups().isEmpty() && child() is IntercomNoGroupsFragment })

        switchGroup(0x2001, 1, mapOf(0 to "Host", 1 to "Me"))
        // Once every group is gone, the next saved group is named Group 1 again rather than Group
        // 2.
        assertTrue(headset.await { savedGroups().map { it.groupName } == listOf("Group 1") })
    }

    @Test
    fun activeGroupShowsNameRoleAndMembersInRangeFirstAndRenamesMutesAndPicksThePrivateChat() {
        start()
        launch()
        assertTrue(headset.await { child() is IntercomActiveGroupFragment })
        val name = view<EditText>(R.id.fragment_intercom_active_group_group_name)
        assertTrue(headset.await { name.text.toString() == "Group 1" })
        assertEquals("Manager", text(R.id.fragment_intercom_active_group_group_role))
        assertEquals("3", text(R.id.fragment_intercom_active_group_capacity))

        headset.send(0x62, 0x00, 0x05, 0x01) // only "Me" and "Rider 2" in range
        // Riders in range come first and the user's own entry is not listed. A row without the
        // in-range name view is read from its out-of-range view and prefixed with out: so the two
        // kinds can be told apart.
        assertTrue(headset.await {
            rows(R.id.fragment_intercom_active_group_riders_rv).map { row ->
                row.findViewById<TextView>(R.id.group_member_name_on_range)?.text?.toString()
                    ?: "out:" + text(R.id.group_member_name_out_of_range, row)
            } == listOf("Rider 2", "out:Rider 1")
        })

        // Row 0 is Rider 2, and picking it turns private chat on with a mask whose only set bit is
        // bit 2, value 4.
        rows(R.id.fragment_intercom_active_group_riders_rv)[0].performClick()
        assertTrue(headset.await { headset.unicastState == 1 && headset.unicastActive == 1 shl 2 })
        // The private button turns that chat off again.
        clickButton(R.id.fragment_intercom_active_group_private)
        assertTrue(headset.await { headset.unicastState == 0 })

        // Mute sends the toggle event, and the button then offers Unmute.
        clickButton(R.id.fragment_intercom_active_group_mute)
        assertTrue(headset.await { CAIPCommands.Event_Other_Toggle_Mute in headset.receivedEvents() })
        assertTrue(headset.await {
            text(R.id.base_button_text, view(R.id.fragment_intercom_active_group_mute)) == "Unmute"
        })

        view<View>(R.id.fragment_intercom_active_group_edit_group).performClick()
        headset.awaitQuiet()
        assertTrue(name.isEnabled)
        assertEquals("Save", toolbarRightTitle().text.toString())
        // Save is enabled only while the name field is not empty.
        name.setText("")
        assertFalse(toolbarRightTitle().isEnabled)
        name.setText("Crew")
        assertTrue(toolbarRightTitle().isEnabled)
        toolbarRightTitle().performClick()
        // Saving renames the one saved group and locks the name field again.
        assertTrue(headset.await { savedGroups().singleOrNull()?.groupName == "Crew" })
        assertFalse(name.isEnabled)
        assertEquals("Crew", name.text.toString())
    }

    @Test
    fun channelsMarkTheHeadsetsChannelAndTheMarkMovesWhenTheHeadsetConfirmsTheChoice() {
        start { userConfig = StandInHeadset.bytes(0x00, 0x20, 0x5D, 0xA0) }
        launch()
        // The second tab holds the channel list.
        view<TabLayout>(R.id.activity_intercom_tab_layout).getTabAt(1)!!.select()
        // Gives the names of the rows whose set mark is visible, in list order.
        fun marked() = rows(R.id.fragment_intercom_channels_rv)
            .filter { it.findViewById<View>(R.id.item_intercom_channel_set).visibility == View.VISIBLE }
            .map { text(R.id.item_intercom_channel_name, it) }
        assertTrue(headset.await { rows(R.id.fragment_intercom_channels_rv).size == 8 && marked() == listOf("Channel 2") })

        // Row 4 is Channel 5. The headset receives a 0x10 packet and confirms it, so the mark
        // moves, and the high four bits of the second config byte then hold 5.
        rows(R.id.fragment_intercom_channels_rv)[4].performClick()
        assertTrue(headset.await { headset.received(0x10).isNotEmpty() && marked() == listOf("Channel 5") })
        assertEquals(5, headset.userConfig[1].toInt() shr 4)

        // With answering off, the headset takes the next choice but never confirms it, so after
        // the second 0x10 packet the mark stays on Channel 5.
        headset.answering = false
        rows(R.id.fragment_intercom_channels_rv)[6].performClick()
        assertTrue(headset.await { headset.received(0x10).size == 2 })
        headset.awaitQuiet()
        assertEquals(listOf("Channel 5"), marked())
    }

    @Test
    fun onlyTheGroupsCreatorCanPairMoreRidersFromTheActiveGroup() {
        start()
        launch()
        assertTrue(headset.await { child() is IntercomActiveGroupFragment })
        val pairMore = view<View>(R.id.material_toolbar_right_icon)
        assertTrue(headset.await { pairMore.visibility == View.VISIBLE })
        assertTrue(pairMore.isEnabled)
        pairMore.performClick()
        assertTrue(headset.await { pairingDialog()?.dialog?.isShowing == true })
        // Pairing from the active group starts the headset as master, where the join flow starts
        // it as a member.
        assertTrue(CAIPCommands.Event_DMC_Start_Master in headset.receivedEvents())
        pairingDialog()!!.requireView().findViewById<View>(R.id.dialog_dmc_pairing_finish).performClick()
        assertTrue(headset.await { pairingDialog() == null })

        // The switched group lists member 0 as Host and the headset as member 1. The role then
        // reads Member and the control is gone.
        switchGroup(0x2001, 1, mapOf(0 to "Host", 1 to "Me"))
        assertTrue(headset.await { text(R.id.fragment_intercom_active_group_group_role) == "Member" })
        assertEquals(View.GONE, pairMore.visibility)
    }

    @Test
    fun selectModeCountsPickedGroupsNamesThemInTheConfirmationAndBackLeavesItUnchanged() {
        showThreeSavedGroups()
        val buttons = view<View>(R.id.activity_intercom_screen_bottom_buttons_layout)

        // Select mode hides the bottom buttons and shows the leaving prompt.
        groupRow("Group 1").performLongClick()
        assertTrue(headset.await { buttons.visibility == View.GONE })
        assertEquals("Select the groups to leave", text(R.id.fragment_intercom_groups_list_leaving_groups_tv))
        // In select mode a row click toggles its checkbox. The second click unpicks the row,
        // leaving nothing picked, so the title is disabled and reads just Leave.
        groupRow("Group 1").performClick()
        assertTrue(groupRow("Group 1").findViewById<CheckBox>(R.id.item_intercom_group_select).isChecked)
        groupRow("Group 1").performClick()
        assertFalse(toolbarRightTitle().isEnabled)
        assertEquals("Leave", toolbarRightTitle().text.toString())
        // At this point no row is picked, so clicking each one picks all three and sets the
        // all-selected flag.
        groupNames().forEach { groupRow(it).performClick() }
        assertEquals("Leave 3 groups", toolbarRightTitle().text.toString())
        assertTrue(IntercomSelectedGroupsService.areAllGroupsSelected)
        toolbarRightTitle().performClick()
        headset.awaitQuiet()
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        // With three groups picked, the confirmation ends by counting one more group. It is
        // dismissed, not confirmed.
        assertTrue(message, message.endsWith(" and 1 more?"))
        ShadowDialog.getLatestDialog().dismiss()

        // The left icon leaves select mode: the bottom buttons return, the title hides, the
        // selection clears and the checkboxes go. All three groups stay saved and no delete is
        // sent.
        view<View>(R.id.material_toolbar_left_icon).performClick()
        headset.awaitQuiet()
        assertEquals(View.VISIBLE, buttons.visibility)
        assertEquals(View.INVISIBLE, toolbarRightTitle().visibility)
        assertTrue(IntercomSelectedGroupsService.selectedGroups.isEmpty())
        assertEquals(View.GONE, groupRow("Group 1").findViewById<View>(R.id.item_intercom_group_select).visibility)
        assertEquals(3, savedGroups().size)
        assertFalse(CAIPCommands.Event_DMC_Delete_Group in headset.receivedEvents())
    }
}
