package com.dalvivik.proconnect.mvp.intercom.channels

import com.dalvivik.proconnect.base.view.IBaseView

/**
 * View contract of the channels tab.
 */
interface IChannelsView : IBaseView {
    fun setChannels(channels: MutableList<ChannelModel>)
    fun setActiveChannel(channel: Int)
}
