/*
 * Medium button with a big icon, small text and the same margins as MediumButton, but with its
 * main view's background removed and a rectangular ripple as its disabled background. Unlike
 * MediumButton, it keeps the default measure pass, so it is not forced square.
 */
package com.dalvivik.proconnect.view.buttons

import android.content.Context
import android.util.AttributeSet

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseButton
import com.dalvivik.proconnect.utils.DimensionHelper

class MediumButtonWithoutShadow : BaseButton {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override var disabledBgRes = R.drawable.ripple_effect_disabled_rectangle

    override fun initButton() {
        // Resource id 0 clears the main view's background; if mainView is null, nothing happens.
        mainView?.setBackgroundResource(0)

        val iconSize = DimensionHelper.getDimension(context, R.dimen.icon_size_big)
        val textSize = DimensionHelper.getDimension(context, R.dimen.text_size_small).toFloat()

        setIconSize(iconSize, iconSize)
        setFontSize(textSize)
        setIconCenteredWithMargins(8, 2)
        setTextCenteredWithMargins(2, 8)
    }
}
