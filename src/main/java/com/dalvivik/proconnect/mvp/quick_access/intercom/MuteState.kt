package com.dalvivik.proconnect.mvp.quick_access.intercom

/**
 * Whether the active group is muted (ACTIVE) or not.
 */
enum class MuteState {
    ACTIVE,
    NOT_ACTIVE
}
