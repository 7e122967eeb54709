/*
 * Square button with a giant icon and medium-size text, each centred with its own pair of margin
 * values; its measure pass reuses the width constraint for the height.
 */
package com.dalvivik.proconnect.view.buttons

import android.content.Context
import android.util.AttributeSet

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseButton
import com.dalvivik.proconnect.utils.DimensionHelper

class BigButton : BaseButton {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initButton() {
        val iconSize = DimensionHelper.getDimension(context, R.dimen.icon_size_giant)
        val textSize = DimensionHelper.getDimension(context, R.dimen.text_size_medium).toFloat()

        setIconSize(iconSize, iconSize)
        setIconCenteredWithMargins(24, 8)
        setTextCenteredWithMargins(8, 24)
        setFontSize(textSize)
    }

    /**
     * A MeasureSpec holds both the mode and the size, so passing the width spec as the height spec
     * measures the height under exactly the width's constraint.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // maintain equal sides
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
