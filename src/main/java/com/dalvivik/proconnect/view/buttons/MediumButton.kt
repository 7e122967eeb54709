/*
 * Square medium button with a big icon and small text. Its measure pass also publishes its width
 * spec into MediumButtonIntercom.quickAccessHeight, so intercom buttons can use this button's
 * width as their height.
 */
package com.dalvivik.proconnect.view.buttons

import android.content.Context
import android.util.AttributeSet

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseButton
import com.dalvivik.proconnect.utils.DimensionHelper

open class MediumButton : BaseButton {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initButton() {
        val iconSize = DimensionHelper.getDimension(context, R.dimen.icon_size_big)
        val textSize = DimensionHelper.getDimension(context, R.dimen.text_size_small).toFloat()

        setIconSize(iconSize, iconSize)
        setFontSize(textSize)
        setIconCenteredWithMargins(8, 2)
        setTextCenteredWithMargins(2, 8)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // maintain equal sides and share the width as the intercom buttons' height
        MediumButtonIntercom.quickAccessHeight = widthMeasureSpec
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
