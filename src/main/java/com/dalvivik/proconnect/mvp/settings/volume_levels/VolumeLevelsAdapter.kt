/*
 * Shows a list of volume sliders, one row per audio channel, and writes slider changes back into
 * the VolumeModel list the adapter was given. The device type sets both the row count and which
 * index holds the intercom row. The intercom row uses its own layout and must be backed by a
 * VolumeIntercomModel; the other rows share one layout and take their label and icon from the
 * model's type. View holders bind by position into volumeLevels and install listeners that store
 * slider values in that same list and call settingsChangedListener.
 */
package com.dalvivik.proconnect.mvp.settings.volume_levels

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseAdapter
import com.dalvivik.proconnect.mvp.settings.volume_levels.models.VolumeIntercomModel
import com.dalvivik.proconnect.mvp.settings.volume_levels.models.VolumeModel

/**
 * volumeLevels must hold at least getItemCount() entries, with a VolumeIntercomModel at the
 * intercom index, because binding indexes and casts entries without checks.
 */
class VolumeLevelsAdapter constructor(
    val deviceType: VolumeLevelsDeviceType,
    val settingsChangedListener: OnVolumeLevelChangedListener,
    val volumeLevels: MutableList<VolumeModel>
) : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    private val NUMBER_OF_CHANNELS_FOR_FM_SUPPORT = 5
    private val NUMBER_OF_CHANNELS_FOR_NO_FM_SUPPORT = 4
    /**
     * Serves only as the view type returned for every non-intercom row.
     */
    private var ANNOUNCEMENTS_ITEM_POS = 0
    private var INTERCOM_ITEM_POS = 4

    /**
     * Intercom is always the last row: index 4 of 5 rows with FM, index 3 of 4 rows without, so
     * the default of 4 is replaced for NO_FM_SUPPORT.
     */
    init {
        INTERCOM_ITEM_POS = when (deviceType) {
            VolumeLevelsDeviceType.FM_SUPPORT -> 4
            VolumeLevelsDeviceType.NO_FM_SUPPORT -> 3
        }
    }

    override fun getItemAtPosition(position: Int): Any {
        return Any()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        // getItemViewType returns the intercom index itself as the type, so this comparison picks
        // the intercom layout and every other type gets the announcement layout.
        if (viewType == INTERCOM_ITEM_POS) {
            val layoutInflater = LayoutInflater.from(viewGroup.context)
            return VolumeLevelIntercomSection(
                layoutInflater.inflate(
                    R.layout.item_volume_intercom, viewGroup, false
                )
            )
        } else {
            val layoutInflater = LayoutInflater.from(viewGroup.context)
            return VolumeLevelAnnouncementViewHolder(
                layoutInflater.inflate(
                    R.layout.item_volume_announcements, viewGroup, false
                )
            )
        }
    }

    /**
     * The row count comes from the device type, not from volumeLevels.size, so any extra list
     * entries are never shown.
     */
    override fun getItemCount(): Int {
        return when (deviceType) {
            VolumeLevelsDeviceType.FM_SUPPORT -> NUMBER_OF_CHANNELS_FOR_FM_SUPPORT
            VolumeLevelsDeviceType.NO_FM_SUPPORT -> NUMBER_OF_CHANNELS_FOR_NO_FM_SUPPORT
        }

    }

    /**
     * With NO_FM_SUPPORT, positions 0 to 2 return 0 and position 3 returns 3.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            INTERCOM_ITEM_POS -> INTERCOM_ITEM_POS
            else -> ANNOUNCEMENTS_ITEM_POS
        }
    }

    /**
     * Copies into the constructor's list instead of replacing it, so getData and the seek bar
     * listeners keep referring to the same list object, then redraws every row.
     */
    fun setData(volumeLevels: List<VolumeModel>) {
        this.volumeLevels.clear()
        this.volumeLevels.addAll(volumeLevels)
        notifyDataSetChanged()
    }

    /**
     * Returns the live list, so it already contains the values written by the sliders.
     */
    fun getData(): List<VolumeModel> {
        return volumeLevels
    }

    /**
     * The position is captured at bind time, and the model is written only when a drag ends, not
     * on each progress step.
     */
    private inner class OnSeekBarChangedListener constructor(
        val settingType: VolumeLevelsItemType,
        val position: Int
    ) : SeekBar.OnSeekBarChangeListener {

        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {

        }

        /**
         * A null seek bar is ignored. Every type other than INTERCOM_BG, including the main
         * intercom slider, is stored in level.
         */
        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            if (seekBar != null) {
                settingsChangedListener.onVolumeSettingsChanged()
                when (settingType) {
                    // This cast requires a VolumeIntercomModel at the captured position.
                    VolumeLevelsItemType.INTERCOM_BG -> {
                        (volumeLevels[position] as VolumeIntercomModel).bgLevel = seekBar.progress
                    }
                    else -> {
                        volumeLevels[position].level = seekBar.progress
                    }
                }

            }
        }
    }

    inner class VolumeLevelAnnouncementViewHolder constructor(itemView: View) :
        BaseAdapter.BaseViewHolder(itemView) {

        override fun bind(position: Int) {
            val item = volumeLevels[position]
            // The else branch labels FM radio and also any type not listed above.
            when (item.type) {
                VolumeLevelsItemType.SYSTEM_ANNOUNCEMENTS -> {
                    itemView.findViewById<TextView>(R.id.item_volume_announcements_voice_command_name)
                        .setText(R.string.volumeLevelsSectionSystemAnnouncements)
                    itemView.findViewById<ImageView>(R.id.item_volume_announcements_icon)
                        .setImageResource(R.drawable.ic_announcements)
                }
                VolumeLevelsItemType.PHONE -> {
                    itemView.findViewById<TextView>(R.id.item_volume_announcements_voice_command_name)
                        .setText(R.string.volumeLevelsSectionPhone)
                    itemView.findViewById<ImageView>(R.id.item_volume_announcements_icon)
                        .setImageResource(R.drawable.ic_phone)
                }
                VolumeLevelsItemType.MUSIC -> {
                    itemView.findViewById<TextView>(R.id.item_volume_announcements_voice_command_name)
                        .setText(R.string.volumeLevelsSectionMusic)
                    itemView.findViewById<ImageView>(R.id.item_volume_announcements_icon)
                        .setImageResource(R.drawable.ic_music)
                }
                else -> {
                    itemView.findViewById<TextView>(R.id.item_volume_announcements_voice_command_name)
                        .setText(R.string.volumeLevelsSectionFmRadio)
                    itemView.findViewById<ImageView>(R.id.item_volume_announcements_icon)
                        .setImageResource(R.drawable.ic_radio)
                }
            }
            initVolumeSeekBar(item, position)
        }

        private fun initVolumeSeekBar(item: VolumeModel, position: Int) {
            val seekBar =
                itemView.findViewById<AppCompatSeekBar>(R.id.item_volume_announcements_volume_level_seekbar)
            // Slider values run from 0 to 9, and SeekBar clamps a stored level outside that range.
            seekBar.max = 9
            seekBar.progress = item.level
            // A new listener replaces the one left from a recycled row, so writes go to this row's
            // position.
            seekBar.setOnSeekBarChangeListener(OnSeekBarChangedListener(item.type, position))
        }
    }

    inner class VolumeLevelIntercomSection constructor(itemView: View) : BaseViewHolder(itemView) {

        override fun bind(position: Int) {
            // Throws ClassCastException if the entry at this position is not a
            // VolumeIntercomModel.
            initSeekBars(volumeLevels[position] as VolumeIntercomModel, position)
        }

        private fun initSeekBars(item: VolumeIntercomModel, position: Int) {
            val seekBar =
                itemView.findViewById<AppCompatSeekBar>(R.id.item_volume_intercom_volume_level_seekbar)
            val seekBarMusic =
                itemView.findViewById<AppCompatSeekBar>(R.id.item_volume_intercom_bg_music_volume_level_seekbar)
            val tvMusicProgress =
                itemView.findViewById<TextView>(R.id.item_volume_intercom_progress_bg_music)

            seekBar.max = 9
            seekBar.progress = item.level
            // The main intercom slider uses the shared listener, so item.level is written when the
            // drag ends.
            seekBar.setOnSeekBarChangeListener(
                OnSeekBarChangedListener(
                    VolumeLevelsItemType.INTERCOM,
                    position
                )
            )

            seekBarMusic.max = 9
            // The label is computed from the stored bgLevel before the bar is set; for example,
            // bgLevel 4 shows "50%".
            val progress = calculatePercents(item)
            seekBarMusic.progress = item.bgLevel
            tvMusicProgress.text = "$progress%"
            // Unlike the other sliders, this listener updates bgLevel and the label and notifies
            // settingsChangedListener on every progress change, not only when the drag ends.
            seekBarMusic.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    item.bgLevel = progress
                    val percents = calculatePercents(item)
                    tvMusicProgress.text = "$percents%"
                    settingsChangedListener.onVolumeSettingsChanged()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {

                }

            })
        }

        // Background music level 0..9 is shown as 10%..100%
        fun calculatePercents(item: VolumeIntercomModel): Int {
            // Worked values: 0 gives 10, 3 gives 40, 9 gives 100.
            return if (item.bgLevel != 0) {
                10 + 10 * item.bgLevel
            } else {
                10
            }
        }
    }
}
