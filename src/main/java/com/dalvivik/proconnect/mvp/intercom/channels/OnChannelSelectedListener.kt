package com.dalvivik.proconnect.mvp.intercom.channels

/**
 * Receives the id of the channel row the user tapped.
 */
interface OnChannelSelectedListener {
    fun onNewChannelSelected(channelId: Int)
}
