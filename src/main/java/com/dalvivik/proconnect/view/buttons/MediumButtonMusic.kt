/*
 * Square, icon-only button that toggles between a selected state with a pause icon and a default
 * state with a play icon. Both state methods are open so MediumButtonRadio can swap the icons.
 */
package com.dalvivik.proconnect.view.buttons

import android.content.Context
import android.util.AttributeSet

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseButton
import com.dalvivik.proconnect.extensions.default
import com.dalvivik.proconnect.extensions.select
import com.dalvivik.proconnect.utils.DimensionHelper

open class MediumButtonMusic: BaseButton {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initButton() {
        val iconSize = DimensionHelper.getDimension(context, R.dimen.icon_size_big)

        setIconSize(iconSize, iconSize)
        setIconCenteredWithMargins(21, 21)
    }

    /**
     * Changes the state first and then the icon, so a subclass that calls super and then setIcon
     * again ends up showing its own icon.
     */
    open fun activeMusicState(){
        select()
        setIcon(R.drawable.ic_pause)
    }

    open fun pauseMusicState(){
        default()
        setIcon(R.drawable.ic_play)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // maintain equal sides
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
