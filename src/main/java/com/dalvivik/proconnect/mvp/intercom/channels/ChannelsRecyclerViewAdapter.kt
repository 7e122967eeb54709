/*
 * Shows intercom channels as rows, each labelled with its id and marked when active. The list is
 * shared by reference, so setActiveChannel changes the ChannelModel objects in place and then asks
 * for a full redraw, and bind reads that state back for each row. A tap on a row passes that
 * channel's id to the listener, and the adapter changes no state on a tap.
 */
package com.dalvivik.proconnect.mvp.intercom.channels

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseAdapter
import com.dalvivik.proconnect.extensions.invisible
import com.dalvivik.proconnect.extensions.show

import org.jetbrains.anko.sdk27.coroutines.onClick

class ChannelsRecyclerViewAdapter(val channels: List<ChannelModel>, val channelSetListener: OnChannelSelectedListener): BaseAdapter<ChannelsRecyclerViewAdapter.ChannelViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ChannelViewHolder {
        // Inflated with the parent so the row gets layout params, but not attached, because
        // RecyclerView attaches rows itself.
        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_intercom_channel_layout, viewGroup, false)
        return ChannelViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return channels.size
    }

    override fun getItemAtPosition(position: Int): Any {
        return channels[position]
    }

    /**
     * Expects channelId in 1..channels.size and finds the item at channelId-1, so id 3 marks the
     * item at index 2.
     */
    fun setActiveChannel(channelId : Int) {
        // Channel ids start at 1; 0 means no active channel
        if (channelId != 0) {
            // Resetting every item first leaves exactly one channel ACTIVE after the call.
            clearChannelStates()
            channels[channelId-1].channelState = ChannelState.ACTIVE
            notifyDataSetChanged()
        }
    }

    private fun clearChannelStates() {
        channels.forEach {
            it.channelState = ChannelState.IDLE
        }
    }

    inner class ChannelViewHolder(itemView: View) : BaseAdapter.BaseViewHolder(itemView) {

        override fun bind(position: Int) {
            val itemAtPosition = getItemAtPosition(position) as ChannelModel
            itemView.findViewById<TextView>(R.id.item_intercom_channel_name).text = itemView.context.getString(R.string.dmcPairedGroupChannelsName, itemAtPosition.channelId)
            when (itemAtPosition.channelState){
                ChannelState.ACTIVE -> {
                    itemView.findViewById<ImageView>(R.id.item_intercom_channel_set).show()
                }
                else->{
                    itemView.findViewById<ImageView>(R.id.item_intercom_channel_set).invisible()
                }
            }
            // The listener is set again on each bind, so a recycled row reports the id of the item
            // it currently shows.
            itemView.findViewById<LinearLayout>(R.id.item_intercom_channel_layout_root_view).onClick {
                channelSetListener.onNewChannelSelected(itemAtPosition.channelId)
            }
        }
    }
}
