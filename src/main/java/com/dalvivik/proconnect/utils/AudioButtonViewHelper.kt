/*
 * Switches a music button between two looks: the select() state with the stop icon while playing,
 * and the default() state with the play icon otherwise.
 */
package com.dalvivik.proconnect.utils

import android.content.Context
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseButton
import com.dalvivik.proconnect.extensions.default
import com.dalvivik.proconnect.extensions.select

object AudioButtonViewHelper {
    fun setPlayPauseMusicButtonActive(context: Context, button: BaseButton) {
        button.select()
        button.setIcon(R.drawable.ic_stop)
    }

    fun setPlayPauseMusicButtonDefault(context: Context, button: BaseButton) {
        button.default()
        button.setIcon(R.drawable.ic_play)
    }
}
