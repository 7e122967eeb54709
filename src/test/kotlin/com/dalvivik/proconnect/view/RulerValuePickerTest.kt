package com.dalvivik.proconnect.view

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import com.dalvivik.proconnect.view.custom.frequencyscale.RulerValuePicker
import com.dalvivik.proconnect.view.custom.frequencyscale.RulerValuePickerListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RulerValuePickerTest {

    @Test
    fun rulerReportsTheValueUnderTheMarkOnceItRests() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val picker = RulerValuePicker(activity)
        activity.setContentView(picker, FrameLayout.LayoutParams(400, 120))
        picker.setMinMaxValue(87, 5, 108, 0)
        val intermediate = mutableListOf<Double>()
        val settled = mutableListOf<Double>()
        picker.setValuePickerListener(object : RulerValuePickerListener {
            override fun onValueChange(selectedValue: Double) {
                settled.add(selectedValue)
            }

            override fun onIntermediateValueChange(selectedValue: Double) {
                intermediate.add(selectedValue)
            }
        })
        shadowOf(Looper.getMainLooper()).idle()

        picker.selectValue(95.3)
        assertEquals(95.3, intermediate.last(), 0.001)
        assertEquals(0, settled.size)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(listOf(95.3), settled)

        // Values outside the band stop at its ends.
        picker.selectValue(120.0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(108.0, settled.last(), 0.001)
    }
}
