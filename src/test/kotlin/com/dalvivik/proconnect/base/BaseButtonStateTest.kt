package com.dalvivik.proconnect.base

import android.widget.TextView
import androidx.core.content.ContextCompat
import org.robolectric.RuntimeEnvironment
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.ButtonState
import com.dalvivik.proconnect.extensions.default_
import com.dalvivik.proconnect.extensions.disable
import com.dalvivik.proconnect.extensions.select
import com.dalvivik.proconnect.view.buttons.DMCBridgeMediumButton
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseButtonStateTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun selectDisableAndDefaultChangeLookAndTaps() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.baseButtonText, "Bridge")
            .addAttribute(R.attr.baseButtonDmcCounter, "3")
            .build()
        val button = DMCBridgeMediumButton(context, attrs, 0)
        val label = button.findViewById<TextView>(R.id.base_button_text)
        val counter = button.findViewById<TextView>(R.id.dmc_group_members_count)
        val clickLayout = button.findViewById<android.view.View>(R.id.base_button_click_layout)
        var taps = 0
        button.setClickLayoutClickListener { taps++ }

        // The counter attribute is read at index 6 of the styleable.
        assertEquals("3", counter.text.toString())
        assertEquals("Bridge", button.text.toString())

        button.select()
        assertEquals(ButtonState.SELECTED, button.buttonState)
        assertEquals(color(R.color.buttonBackgroundColor), label.currentTextColor)
        assertEquals(color(R.color.buttonBackgroundColor), counter.currentTextColor)
        clickLayout.performClick()

        button.disable()
        assertEquals(color(R.color.disabled_color), label.currentTextColor)
        clickLayout.performClick()
        assertEquals(1, taps)

        button.default_()
        assertEquals(ButtonState.ENABLED, button.buttonState)
        assertEquals(color(R.color.buttonIconTint), label.currentTextColor)
        clickLayout.performClick()
        assertEquals(2, taps)
    }

    private fun color(res: Int) = ContextCompat.getColor(context, res)
}
