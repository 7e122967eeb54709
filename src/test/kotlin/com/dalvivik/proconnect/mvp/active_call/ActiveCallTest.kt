package com.dalvivik.proconnect.mvp.active_call

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.ButtonState
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.device.resetDevice
import com.dalvivik.proconnect.mvp.quick_access.intercom.unicast.SetUnicastChatActivity
import com.dalvivik.proconnect.view.buttons.DMCBridgeMediumButton
import com.weldetro.bluetooth.packet.CAIPCommands
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInHeadset

@RunWith(RobolectricTestRunner::class)
class ActiveCallTest {

    private val headset = StandInHeadset()

    @Before
    fun setUp() {
        resetDevice()
        headset.start()
        Device.initDevice(RuntimeEnvironment.getApplication())
        assertTrue(headset.awaitStartup())
    }

    @After
    fun tearDown() = headset.stop()

    @Test
    fun callScreenShowsTheCallAddsTheGroupAndEndsTheCall() {
        // any screen shows the call
        val activity = Robolectric.buildActivity(SetUnicastChatActivity::class.java).setup().get()
        fun dialog() = activity.supportFragmentManager.findFragmentByTag("ActiveCallDialog") as ActiveCallFullScreenBlurDialog?

        headset.incomingCall()
        assertTrue(headset.await { dialog()?.view != null })
        val view = dialog()!!.requireView()
        assertEquals(R.drawable.ic_incoming, shadowOf(view.findViewById<ImageView>(R.id.dialog_active_call_phone_icon).drawable).createdFromResId)

        headset.answerCall()
        assertTrue(headset.await { view.findViewById<TextView>(R.id.dialog_active_call_phone_text).text == "Incoming call" })

        val bridge = view.findViewById<DMCBridgeMediumButton>(R.id.active_call_dialog_dmc_bridge_btn)
        bridge.findViewById<View>(R.id.base_button_click_layout).performClick()
        assertTrue(headset.await { bridge.buttonState == ButtonState.SELECTED })
        assertEquals(1, headset.bridgeState)

        view.findViewById<View>(R.id.active_call_dialog_end_button).performClick()
        assertTrue(headset.await { dialog() == null })
        assertEquals(CAIPCommands.Event_Phone_End_Call, headset.receivedEvents().last())
    }
}
