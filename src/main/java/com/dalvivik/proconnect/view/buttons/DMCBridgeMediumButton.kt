/*
 * Medium button that can also show a member count in a child text view. The count comes from the
 * baseButtonDmcCounter attribute when the button is inflated from XML, or later from
 * showCurrentDMCGroupCapacity. updateButtonState recolours that count text to match the button
 * state.
 */
package com.dalvivik.proconnect.view.buttons

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseButton
import com.dalvivik.proconnect.base.view.ButtonState
import com.dalvivik.proconnect.extensions.setTextColorIfNotNull
import com.dalvivik.proconnect.extensions.show
import com.dalvivik.proconnect.utils.DimensionHelper

class DMCBridgeMediumButton : BaseButton {

    constructor(context: Context) : super(context)

    var dmcMemberCounterText: TextView? = null

    private var dmcCounter: String? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(attrs)
    }

    /**
     * Called only from the two attribute constructors, after the superclass constructor has
     * finished. A button built with just a Context never reads a counter, and its
     * dmcMemberCounterText stays null unless it is set from outside.
     */
    private fun initAttributes(attrs: AttributeSet?) {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseButton, 0, 0)
            try {
                dmcCounter = typedArray.getString(R.styleable.BaseButton_baseButtonDmcCounter)

            } finally {
                // Recycling in finally releases the TypedArray even if reading the attribute
                // throws.
                typedArray.recycle()
            }
        }

        if (dmcCounter != null) {
            // The count view is looked up only when the attribute is present; if mainView is null
            // or lacks that id, the reference stays null and every later call on it does nothing.
            dmcMemberCounterText = mainView?.findViewById(R.id.dmc_group_members_count)
            // The attribute string is parsed with toInt, so "5" shows 5, while a non-numeric value
            // such as "abc" throws NumberFormatException during inflation.
            showCurrentDMCGroupCapacity(dmcCounter!!.toInt())
        }
    }

    override fun initButton() {
        val iconSize = DimensionHelper.getDimension(context, R.dimen.icon_size_big)
        val textSize = DimensionHelper.getDimension(context, R.dimen.text_size_small).toFloat()

        setIconSize(iconSize, iconSize)
        setFontSize(textSize)
    }

    fun showCurrentDMCGroupCapacity(count: Int?) {
        // Null or negative counts are ignored and leave the view's current visibility and text as
        // they were; for example, -1 changes nothing, while 0 shows "0".
        if (count != null && count >= 0) {
            dmcMemberCounterText?.show()
            dmcMemberCounterText?.text = count.toString()
        }
    }

    override fun updateButtonState() {
        super.updateButtonState()
        when (buttonState) {
            ButtonState.DISABLED -> {
                dmcMemberCounterText?.setTextColorIfNotNull(context, disabledTextColor)
            }
            ButtonState.ENABLED -> {
                dmcMemberCounterText?.setTextColorIfNotNull(context, defaultTextColor)
            }
            ButtonState.SELECTED -> {
                // In the selected state the count is coloured with backgroundIntRes rather than a
                // text colour; states not listed keep their current colour.
                dmcMemberCounterText?.setTextColorIfNotNull(context, backgroundIntRes)
            }
            else -> {
            }
        }
    }
}
