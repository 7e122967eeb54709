package com.dalvivik.proconnect.mvp.quick_access.intercom

/**
 * States of the private chat button.
 */
enum class UnicastButtonState {
    STARTED,
    NOT_SETTED,
    DISABLE,
    DEFAULT
}
