package com.dalvivik.proconnect.mvp.intercom.groups.active_group

/**
 * Private chat state of a group member.
 */
enum class PrivateChatState {
    IDLE,
    ACTIVE
}
