/*
 * Hosts the intercom channel list screen and passes calls between the list and the presenter. Once
 * the view exists, setupViews asks the presenter for channels. The presenter calls back
 * setChannels, which builds the adapter and only then requests the active id, and that id arrives
 * through setActiveChannel. Row taps reach the presenter through onNewChannelSelected without
 * changing the list.
 */
package com.dalvivik.proconnect.mvp.intercom.channels

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseFragment

import kotlinx.android.synthetic.main.fragment_intercom_channels.*

class IntercomChannelsFragment : BaseFragment<IntercomChannelsPresenter>() , IChannelsView, OnChannelSelectedListener {
    companion object {
        fun newInstance() = IntercomChannelsFragment()
    }

    // Stays null until setChannels runs, so active-channel updates that arrive earlier are ignored
    // by the safe call in setActiveChannel.
    var adapter: ChannelsRecyclerViewAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_intercom_channels, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun getPresenter(): IntercomChannelsPresenter {
        return IntercomChannelsPresenter.createPresenter()
    }

    override fun setupViews() {
        mPresenter.getChannels()
    }

    override fun onNewChannelSelected(channelId: Int) {
        mPresenter.setActiveChannel(channelId)
    }

    override fun setChannels(channels: MutableList<ChannelModel>) {
        adapter = ChannelsRecyclerViewAdapter(channels,this)
        val layoutManager = LinearLayoutManager(context)
        fragment_intercom_channels_rv.layoutManager = layoutManager
        fragment_intercom_channels_rv.adapter = adapter
        val dividerItemDecoration = DividerItemDecoration(fragment_intercom_channels_rv.context, layoutManager.orientation)
        // The custom drawable is applied only when a context is attached and the drawable
        // resolves; otherwise the decoration keeps its default divider.
        context?.let { ContextCompat.getDrawable(it, R.drawable.bg_divider_item_decoration) }?.let { dividerItemDecoration.setDrawable(it) }
        fragment_intercom_channels_rv.addItemDecoration(dividerItemDecoration)
        // Requested after the adapter is set, so the reply has a list to mark.
        mPresenter.getActiveChannelId()
    }

    override fun setActiveChannel(channel: Int) {
        adapter?.setActiveChannel(channel)
    }


}
