package com.dalvivik.proconnect.base.view

/**
 * States of a BaseButton.
 */
enum class ButtonState {
    ENABLED,
    DISABLED,
    SELECTED
}
