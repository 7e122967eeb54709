package com.dalvivik.proconnect.base.view

/**
 * Phone call states shown by the active call dialog.
 */
enum class CallState {
    ESTABLISHING,
    ACTIVE,
    END
}
