package com.dalvivik.proconnect.mvp.intercom.channels

/**
 * Presenter contract of the channels tab.
 */
interface IChannelsPresenter {
    fun getChannels()
    fun getActiveChannelId()
    fun setActiveChannel(id: Int)
}
