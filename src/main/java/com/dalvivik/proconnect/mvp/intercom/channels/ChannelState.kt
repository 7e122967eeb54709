package com.dalvivik.proconnect.mvp.intercom.channels

/**
 * ACTIVE marks the headset's current channel.
 */
enum class ChannelState {
    IDLE,
    ACTIVE
}
