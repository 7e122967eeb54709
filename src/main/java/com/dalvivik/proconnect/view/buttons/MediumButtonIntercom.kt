/*
 * Medium button with the same icon, text and margins as MediumButton. Its height comes from a
 * MeasureSpec shared through the companion object rather than from its own height constraint, so
 * it lines up with MediumButton only after one of those has been measured.
 */
package com.dalvivik.proconnect.view.buttons

import android.content.Context
import android.util.AttributeSet

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseButton
import com.dalvivik.proconnect.utils.DimensionHelper

open class MediumButtonIntercom: BaseButton {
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

    companion object {
        /**
         * Shared by every instance and written by MediumButton.onMeasure. Until that runs it stays
         * 0, which as a MeasureSpec means UNSPECIFIED with size 0.
         */
        var quickAccessHeight = 0
    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // height follows the width last measured by MediumButton
        super.onMeasure(widthMeasureSpec, quickAccessHeight)
    }
}
