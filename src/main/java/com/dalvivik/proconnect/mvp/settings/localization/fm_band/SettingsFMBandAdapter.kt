/*
 * Draws the FM region list, with a check mark on the selected band and a divider under every row
 * except the last. Taps are reported to the listener and do not change the selection here. The
 * selection changes only when the owning screen calls setSelectedFmBand.
 */
package com.dalvivik.proconnect.mvp.settings.localization.fm_band

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam.FMRegion
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseAdapter
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.show
import kotlinx.android.synthetic.main.item_fm_band.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class SettingsFMBandAdapter(val fmBandsList: List<FMRegion>, val listener: IChangeFmBandListener) : BaseAdapter<SettingsFMBandAdapter.FMBandViewHolder>() {

    /**
     * Until setSelectedFmBand is first called, the worldwide row shows as checked, even if the
     * device uses another band.
     */
    private var selectedFmBand: FMRegion = FMRegion.WORLDWIDE

    override fun getItemAtPosition(position: Int): Any? {
        return fmBandsList[position]
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): FMBandViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_fm_band, viewGroup, false)
        return FMBandViewHolder(view)
    }

    override fun getItemCount(): Int {
        return fmBandsList.size
    }

    fun setSelectedFmBand(region: FMRegion) {
        selectedFmBand = region
        // Every row is redrawn because both the old checked row and the new one change.
        notifyDataSetChanged()
    }

    inner class FMBandViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(position: Int) {
            val fmBand = fmBandsList[position]

            // Only WORLDWIDE and JAPAN get a name here, which matches the two-entry list the
            // activity builds.
            when (fmBand) {
                FMRegion.WORLDWIDE -> itemView.item_fm_band_name.text = itemView.context.getString(R.string.fmBandCommonWorldwide)
                FMRegion.JAPAN -> itemView.item_fm_band_name.text = itemView.context.getString(R.string.fmBandCommonJapanese)
            }

            if (selectedFmBand == fmBand) itemView.item_fm_band_check_icon.show() else itemView.item_fm_band_check_icon.hide()

            // With two items, position 0 shows its divider and position 1 hides it.
            if (position < fmBandsList.size - 1) {
                itemView.fm_band_item_divider.show()
            } else {
                itemView.fm_band_item_divider.hide()
            }

            // The click handler is set again on every bind and captures this row's band, so a
            // recycled view reports the band it shows now.
            itemView.item_fm_band_root_view.onClick {
                listener.selectFmBandToDevice(fmBand)
            }
        }
    }
}
