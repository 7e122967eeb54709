package com.dalvivik.proconnect.mvp.settings

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.device.connect
import com.dalvivik.proconnect.device.resetDevice
import com.dalvivik.proconnect.mvp.Screens
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInHeadset
import java.time.Duration

/**
 * Base of the radio and settings screen tests: Device connected to a fresh stand-in headset
 * (set up by [configure] before it starts), and what a user does on a screen.
 */
@RunWith(RobolectricTestRunner::class)
abstract class HeadsetScreenTest {

    val headset = StandInHeadset()

    open fun configure(headset: StandInHeadset) {}

    @Before
    fun connect() {
        resetDevice()
        configure(headset)
        connect(headset)
    }

    /** Screens opened by the test, closed after it so that none keeps observing the headset. */
    val screens = Screens()

    @After
    fun disconnect() {
        screens.closeAll()
        headset.stop()
    }

    inline fun <reified A : Activity> open(): A = screens.start(A::class.java).also { headset.awaitQuiet() }

    /** Lets time pass on the main looper (delayed posts), then waits until the link is quiet. */
    fun idleFor(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        headset.awaitQuiet()
    }

    /** Waits for [condition] while time passes on the main looper too (animations, delayed posts). */
    fun awaitWithTime(condition: () -> Boolean) = headset.await {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        condition()
    }

    fun View.tap() {
        performClick()
        headset.awaitQuiet()
    }

    fun View.press() {
        performLongClick()
        headset.awaitQuiet()
    }

    fun Activity.tap(id: Int) = findViewById<View>(id).tap()

    /** A BaseButton is tapped on its inner click layout. */
    fun Activity.button(id: Int): View = findViewById<View>(id).findViewById(R.id.base_button_click_layout)

    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    fun touch(view: View, action: Int, x: Float, time: Long) {
        val event = MotionEvent.obtain(time, time, action, x, view.height / 2f, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    /** A finger put down at [fromX], moved to [toX] and lifted. */
    fun drag(view: View, fromX: Float, toX: Float) {
        val start = SystemClock.uptimeMillis()
        touch(view, MotionEvent.ACTION_DOWN, fromX, start)
        for (step in 1..10) touch(view, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 10, start + step * 50L)
        touch(view, MotionEvent.ACTION_UP, toX, start + 600)
    }

    /** Byte [index] of a record the stand-in keeps (user config, volumes), unsigned. */
    fun ByteArray.u(index: Int) = this[index].toInt() and 0xFF
}
