/*
 * Radio variant of the music button. It shows a stop icon while active and adds scan-up and
 * scan-down states that pair select or default with their own icons. It also uses its own disabled
 * background.
 */
package com.dalvivik.proconnect.view.buttons

import android.content.Context
import android.util.AttributeSet

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.extensions.default
import com.dalvivik.proconnect.extensions.select

class MediumButtonRadio: MediumButtonMusic {
    constructor(context: Context) : super(context) {
        // Each constructor assigns disabledBgRes in its body, which runs only after the superclass
        // constructors have completed.
        disabledBgRes = R.drawable.disabled_button_bg
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        disabledBgRes = R.drawable.disabled_button_bg
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        disabledBgRes = R.drawable.disabled_button_bg
    }

    override fun activeMusicState() {
        super.activeMusicState()
        // The parent has just set the pause icon; this call replaces it, so active radio playback
        // shows stop instead.
        setIcon(R.drawable.ic_stop)
    }

    fun activeScanUPButton() {
        select()
        setIcon(R.drawable.ic_scan_up)
    }

    fun activeScanDownButton() {
        select()
        setIcon(R.drawable.ic_scan_down)
    }

    fun stopScanUPButton() {
        default()
        setIcon(R.drawable.ic_next)
    }

    fun stopScanDownButton() {
        default()
        setIcon(R.drawable.ic_previous)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // maintain equal sides
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
