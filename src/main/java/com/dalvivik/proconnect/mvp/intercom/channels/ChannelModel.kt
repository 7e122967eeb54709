/*
 * Holds one intercom channel's numeric id and its mutable highlight state.
 */
package com.dalvivik.proconnect.mvp.intercom.channels

data class ChannelModel (
    val channelId : Int,
    var channelState : ChannelState = ChannelState.IDLE
)
