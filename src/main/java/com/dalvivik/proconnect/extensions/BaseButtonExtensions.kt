/*
 * Switch a BaseButton between SELECTED, DISABLED and ENABLED; buttonState is set first because
 * updateButtonState reads it to choose the background and colours.
 */
package com.dalvivik.proconnect.extensions

import com.dalvivik.proconnect.base.custom_view.BaseButton
import com.dalvivik.proconnect.base.view.ButtonState

fun BaseButton.select() {
    buttonState = ButtonState.SELECTED
    updateButtonState()
}

fun BaseButton.disable() {
    buttonState = ButtonState.DISABLED
    updateButtonState()
}

fun BaseButton.default() {
    buttonState = ButtonState.ENABLED
    updateButtonState()
}

