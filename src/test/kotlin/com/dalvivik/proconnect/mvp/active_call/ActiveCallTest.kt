package com.dalvivik.proconnect.mvp.active_call

import com.dalvivik.proconnect.mvp.Screens
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.ButtonState
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.device.connect
import com.dalvivik.proconnect.device.resetDevice
import com.dalvivik.proconnect.mvp.quick_access.intercom.unicast.SetUnicastChatActivity
import com.dalvivik.proconnect.operations.phone.VoiceDialOperation
import com.dalvivik.proconnect.view.buttons.DMCBridgeMediumButton
import com.weldetro.bluetooth.packet.CAIPCommands
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInHeadset

@RunWith(RobolectricTestRunner::class)
class ActiveCallTest {

    private val headset = StandInHeadset()
    private val screens = Screens()

    @Before
    fun setUp() {
        resetDevice()
        // Rider 1 is the group's private chat member
        headset.unicastConfigured = 1 shl 1
        connect(headset)
    }

    @After
    fun tearDown() {
        screens.closeAll()
        headset.stop()
    }

    private lateinit var activity: SetUnicastChatActivity

    /**
     * Returns null while no dialog with that tag is attached, which is how the tests tell that the
     * call has ended.
     */
    private fun dialog() = activity.supportFragmentManager.findFragmentByTag("ActiveCallDialog") as ActiveCallFullScreenBlurDialog?

    private fun incomingCall(): View {
        // any screen shows the call
        activity = screens.start(SetUnicastChatActivity::class.java)
        headset.incomingCall()
        // The dialog shows up after the headset's update is handled, so the test polls for its
        // view instead of reading it at once.
        assertTrue(headset.await { dialog()?.view != null })
        return dialog()!!.requireView()
    }

    /**
     * The custom buttons take clicks on their inner base_button_click_layout view, so the click is
     * performed there.
     */
    private fun click(button: View) = button.findViewById<View>(R.id.base_button_click_layout).performClick()

    @Test
    fun callScreenShowsTheCallAddsTheGroupAndEndsTheCall() {
        val view = incomingCall()
        assertEquals(R.drawable.ic_incoming, shadowOf(view.findViewById<ImageView>(R.id.dialog_active_call_phone_icon).drawable).createdFromResId)

        headset.answerCall()
        // An answered incoming call keeps the text "Incoming call"; the second test expects
        // "Outgoing call" after a voice dial.
        assertTrue(headset.await { view.findViewById<TextView>(R.id.dialog_active_call_phone_text).text == "Incoming call" })

        val bridge = view.findViewById<DMCBridgeMediumButton>(R.id.active_call_dialog_dmc_bridge_btn)
        click(bridge)
        assertTrue(headset.await { bridge.buttonState == ButtonState.SELECTED })
        assertEquals(1, headset.bridgeState)

        view.findViewById<View>(R.id.active_call_dialog_end_button).performClick()
        assertTrue(headset.await { dialog() == null })
        // The end-call event must be the last one the headset received, after the bridge packet.
        assertEquals(CAIPCommands.Event_Phone_End_Call, headset.receivedEvents().last())
    }

    @Test
    fun theNextCallShowsItsOwnDirection() {
        val first = incomingCall()
        headset.answerCall()
        assertTrue(headset.await { first.findViewById<TextView>(R.id.dialog_active_call_phone_text).text == "Incoming call" })
        headset.endCall()
        assertTrue(headset.await { dialog() == null })

        // Starts an outgoing call from the app only after the first call's dialog has closed.
        Device.putOperationInQueue(VoiceDialOperation())
        assertTrue(headset.await { dialog()?.view != null })
        headset.answerCall()
        val text = dialog()!!.requireView().findViewById<TextView>(R.id.dialog_active_call_phone_text)
        assertTrue(headset.await { text.text == "Outgoing call" })
    }

    @Test
    fun aRecreatedScreenKeepsUpdatingTheCallDialogItShows() {
        incomingCall()
        // recreate replaces the activity, so the field is pointed at the new instance, and
        // dialog() then looks the dialog up through it.
        screens.opened.last().recreate()
        activity = screens.opened.last().get() as SetUnicastChatActivity
        headset.answerCall()
        assertTrue(headset.await { dialog()?.view?.findViewById<ImageView>(R.id.dialog_active_call_phone_icon)
            ?.let { shadowOf(it.drawable).createdFromResId } == R.drawable.ic_incoming })
        assertTrue(headset.await { dialog()?.view?.findViewById<TextView>(R.id.dialog_active_call_phone_text)?.text == "Incoming call" })
        headset.endCall()
        assertTrue(headset.await { dialog() == null })
    }

    @Test
    fun privateChatButtonTogglesBridgeAndPrivateChatInTheOrderTheirStatesNeed() {
        val unicast = incomingCall().findViewById<View>(R.id.active_call_dialog_dmc_unicast_btn)
        headset.answerCall()
        // Waiting for quiet makes the received count taken before each click start after the
        // answer's exchange.
        headset.awaitQuiet()
        fun clickAndSent(): List<String> {
            val before = headset.received.size
            click(unicast)
            headset.await { headset.received.size > before }
            headset.awaitQuiet()
            return headset.received.drop(before).map {
                // A first byte of 0x30 is labelled bridge and anything else unicast; byte 4 is the
                // value each packet carries.
                if (it[0].toInt() == 0x30) "bridge ${it[4]}" else "unicast ${it[4]}"
            }
        }

        // neither on: private chat first, then the bridge
        assertEquals(listOf("unicast 1", "bridge 1"), clickAndSent())
        // both on: the bridge off first, then private chat
        assertEquals(listOf("bridge 0", "unicast 2"), clickAndSent())
        // only the bridge on: private chat alone
        headset.send(0x65, 1)
        // The pushed state has to reach the button before the click, because the button chooses
        // which packets to send from the current states.
        headset.awaitQuiet()
        assertEquals(listOf("unicast 1"), clickAndSent())
        // only private chat on: the bridge alone
        headset.send(0x65, 0)
        headset.awaitQuiet()
        assertEquals(listOf("bridge 1"), clickAndSent())

        headset.endCall()
        assertTrue(headset.await { dialog() == null })
    }
}
