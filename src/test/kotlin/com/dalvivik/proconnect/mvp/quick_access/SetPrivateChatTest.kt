/*
 * Robolectric tests for SetUnicastChatActivity, the screen where a rider is picked for private
 * chat. setUp resets the device and connects a StandInHeadset, and each test then starts the
 * activity. The member RecyclerView is measured and laid out by hand, because it creates no row
 * views until that happens. One test picks a rider and checks the toolbar Set action, the packet
 * sent and the mask stored. The other starts with a chat already active and checks that only the
 * most recently picked row is highlighted.
 */
package com.dalvivik.proconnect.mvp.quick_access

import com.dalvivik.proconnect.mvp.Screens
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.device.connect
import com.dalvivik.proconnect.device.resetDevice
import com.dalvivik.proconnect.mvp.quick_access.intercom.unicast.SetUnicastChatActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInHeadset

@RunWith(RobolectricTestRunner::class)
class SetPrivateChatTest {

    private val headset = StandInHeadset()
    private val screens = Screens()

    @Before
    fun setUp() {
        resetDevice()
        connect(headset)
    }

    @After
    fun tearDown() {
        screens.closeAll()
        headset.stop()
    }

    @Test
    fun pickingARiderAndSetSendsTheMemberAndCloses() {
        val activity = screens.start(SetUnicastChatActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.activity_set_private_chat_group_members_recycler_view)
        // Under Robolectric the list has no children until it is measured and laid out; a 1000 by
        // 2000 area is large enough to hold every row.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        val set = activity.findViewById<TextView>(R.id.material_toolbar_right_title)

        // the riders of the group, without this headset
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        // Rows come in adapter order and list only the other riders, Rider 1 then Rider 2.
        assertEquals(listOf("Rider 1", "Rider 2"), rows.map { it.findViewById<TextView>(R.id.group_member_name_on_range).text.toString() })
        // The Set action stays disabled until a rider is picked.
        assertFalse(set.isEnabled)

        rows[1].performClick()
        assertTrue(set.isEnabled)
        set.performClick()

        // Set sends the choice and then finishes the activity, so the test waits until it is
        // finishing.
        assertTrue(headset.await { activity.isFinishing })
        // SET (0) for rider 2
        assertEquals(0, headset.received(0x93).single()[4].toInt())
        // The stored mask moves to Rider 2's bit: 1 shl 2 = 4.
        assertEquals(1 shl 2, headset.unicastConfigured)
    }

    @Test
    fun duringAnActiveChatOnlyTheLastPickedRiderIsHighlighted() {
        headset.send(0x64, 1, 0, 1 shl 1, 0, 1 shl 1) // private chat active with rider 1
        // The test waits until the shared group info reports an active chat, so the activity opens
        // in that state.
        assertTrue(headset.await { Device.currentGroupInfoDataHolder.currentValue?.isUnicastChatActive == true })
        val activity = screens.start(SetUnicastChatActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.activity_set_private_chat_group_members_recycler_view)
        // The looper is drained and the list laid out again on each call, so rows reflect the
        // state after the latest click.
        fun names(): List<TextView> {
            shadowOf(Looper.getMainLooper()).idle()
            list.measure(0, 0)
            list.layout(0, 0, 1000, 2000)
            return (0 until list.childCount).map { list.getChildAt(it).findViewById(R.id.group_member_name_on_range) }
        }
        (names()[0].parent as View).performClick()
        (names()[1].parent as View).performClick()
        // Of the two clicked rows, only Rider 2, the last one picked, keeps the accent colour;
        // picking it clears Rider 1's highlight.
        val accent = activity.getColor(R.color.buttonActiveIconTint)
        assertEquals(listOf("Rider 2"), names().filter { it.currentTextColor == accent }.map { it.text.toString() })
    }
}
