package com.dalvivik.proconnect.base.custom_view

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView adapter whose holders bind themselves by position.
 */
abstract class BaseAdapter<VH : BaseAdapter.BaseViewHolder> : RecyclerView.Adapter<VH>() {

    abstract fun getItemAtPosition(position: Int): Any?

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(position)
    }

    /**
     * A row that fills its views from the adapter's item at the given position.
     */
    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(position: Int)
    }
}
