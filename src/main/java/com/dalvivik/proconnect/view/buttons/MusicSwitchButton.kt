/*
 * Icon-only button sized with the switch-button icon dimension and centred with equal margins on
 * both sides, measured without forcing square sides.
 */
package com.dalvivik.proconnect.view.buttons

import android.content.Context
import android.util.AttributeSet

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseButton
import com.dalvivik.proconnect.utils.DimensionHelper

class MusicSwitchButton : BaseButton {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initButton() {
        // Only the icon is configured here; no font size is set, so text keeps whatever size the
        // base class gives it.
        val iconSize = DimensionHelper.getDimension(context, R.dimen.icon_size_switch_button)

        setIconSize(iconSize, iconSize)
        setIconCenteredWithMargins(16, 16)
    }
}
