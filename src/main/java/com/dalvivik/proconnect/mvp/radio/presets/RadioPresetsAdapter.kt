/*
 * Shows radio frequency presets in a list, choosing one of three row layouts per slot from the
 * slot's frequency and the current mode (DEFAULT, EDIT or DISABLED). All holders read the shared
 * mutable presetList. setPresets, changeMode, setActivePreset and changePresetAtPosition change
 * that state and redraw. Row taps and long presses go out through presetClickListener, and every
 * in-place edit or delete is reported to editPresetsChangedListener. checkPresetChanges lets a
 * caller compare a list against the current presets.
 */
package com.dalvivik.proconnect.mvp.radio.presets

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseAdapter
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.show

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.onLongClick
import org.jetbrains.anko.textColor

class RadioPresetsAdapter(
    var presetList: MutableList<PresetModel>,
    val presetClickListener: OnPresetClickListener,
    val presetsChangedListener: OnPresetsChangedListener,
    val editPresetsChangedListener: OnPresetEditedListener
) : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * A separate list copied from presetList at construction and refilled only by setPresets.
     * Edits, deletes and revertChanges change presetList alone, so this list keeps the last set
     * contents.
     */
    var presetsCopyList = presetList.toMutableList()

    /**
     * Compared against position + 1, which is at least 1, so -1 highlights no row.
     */
    private var activePresetId = -1

    /**
     * View-type codes 0, 1 and 2, returned by getItemViewType and matched in onCreateViewHolder.
     */
    private var NON_EMPTY_PRESET = 0
    private val EMPTY_PRESET = NON_EMPTY_PRESET + 1
    private val EMPTY_PRESET_EDIT_MODE = EMPTY_PRESET + 1

    private var presetMode: PresetMode =
        PresetMode.DEFAULT

    override fun getItemAtPosition(position: Int): PresetModel {
        return presetList[position]
    }

    /**
     * The else branch inflates the edit-mode empty layout for EMPTY_PRESET_EDIT_MODE and for any
     * other code.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        return  when (viewType) {
            NON_EMPTY_PRESET -> {
                val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_radio_preset, viewGroup, false)
                PresetViewHolder(itemView)
            }
            EMPTY_PRESET -> {
                val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_empty_preset, viewGroup, false)
                EmptyPresetViewHolder(itemView)
            }
            else -> {
                val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_empty_preset_edit_mode, viewGroup, false)
                EmptyPresetEditModeViewHolder(itemView)
            }
        }
    }


    override fun getItemCount(): Int {
        return presetList.size
    }


    /**
     * A frequency of exactly 0.0 marks an empty slot. For example, 0.0 in EDIT gives 2, 0.0 in
     * DEFAULT or DISABLED gives 1, and 101.5 gives 0 in any mode.
     */
    override fun getItemViewType(position: Int): Int =
        if (presetList[position].frequency == 0.0) {
            when (presetMode) {
                PresetMode.EDIT -> {
                    EMPTY_PRESET_EDIT_MODE
                }
                else -> {
                    EMPTY_PRESET
                }
            }
        } else {
            NON_EMPTY_PRESET
        }

    /**
     * presetId is 1-based here. The whole list is redrawn so the previously active row also loses
     * its highlight.
     */
    fun setActivePreset(presetId: Int) {
        activePresetId = presetId
        notifyDataSetChanged()
    }

    /**
     * Unlike setActivePreset, presetId here is a 0-based list index. The whole list is redrawn
     * because setting a non-zero value on an empty slot changes its view type.
     */
    fun changePresetAtPosition(presetId: Int, presetValue: Double) {
        presetList[presetId] = PresetModel(presetValue)
        notifyDataSetChanged()
        editPresetsChangedListener.onPresetEdited()
    }


    /**
     * Both adapter lists are cleared and refilled with the given contents, so they hold separate
     * lists with equal elements.
     */
    fun setPresets(presetList: ArrayList<PresetModel>) {
        this.presetList.clear()
        this.presetList.addAll(presetList)
        presetsCopyList.clear()
        presetsCopyList.addAll(presetList)
        notifyDataSetChanged()
    }

    fun changeMode(mode: PresetMode) {
        this.presetMode = mode
        notifyDataSetChanged()
    }

    /**
     * Read-only view of the current mode, which only changeMode sets.
     */
    val mode: PresetMode get() = presetMode

    /**
     * Compares element by element, in order, using each element's equals. Lists of different
     * lengths always count as changed.
     */
    fun checkPresetChanges(newPresetList: List<PresetModel>) {
        if (presetList.toTypedArray().contentEquals(newPresetList.toTypedArray())) {
            presetsChangedListener.onNoChanges()
        } else {
            presetsChangedListener.onChanges()
        }
    }


    /**
     * Only presetList is restored. presetsCopyList is left as it was.
     */
    fun revertChanges(presetList: List<PresetModel>) {
        this.presetList.clear()
        this.presetList.addAll(presetList)
        notifyDataSetChanged()
    }

    inner class PresetViewHolder(itemView: View) : BaseViewHolder(itemView) {

        /**
         * Mode styling runs before checkActivePreset so the active highlight can override the
         * default colours and background set by presetEnabledMode.
         */
        override fun bind(position: Int) {
            val presetModel = presetList[position]
            itemView.findViewById<TextView>(R.id.item_preset_frequency).text = presetModel.frequency.toString()
            when (presetMode) {
                PresetMode.EDIT -> {
                    presetEditMode(position, presetModel.frequency)
                }
                PresetMode.DEFAULT -> {
                    presetDefaultMode(position)
                }
                PresetMode.DISABLED -> {
                    presetDisabledMode()
                }
            }
            setClickListeners(position, presetModel.frequency)
            checkActivePreset(position)
        }

        /**
         * Only DEFAULT mode shows a highlight. Example: with activePresetId 3, the row at position
         * 2 gets the active background and tint.
         */
        private fun checkActivePreset(position: Int) {
            if (presetMode == PresetMode.DEFAULT) {
                // activePresetId counts presets from 1
                if (position+1 == activePresetId) {
                    itemView.findViewById<RelativeLayout>(R.id.item_preset_parent_layout)
                        .background = ContextCompat.getDrawable(itemView.context, R.drawable.button_bg_active)
                    itemView.findViewById<TextView>(R.id.item_preset_frequency)
                        .textColor = ContextCompat.getColor(itemView.context, R.color.buttonActiveIconTint)
                    itemView.findViewById<TextView>(R.id.item_frequency_mhz)
                        .textColor = ContextCompat.getColor(itemView.context, R.color.buttonActiveIconTint)
                } else {
                    itemView.findViewById<RelativeLayout>(R.id.item_preset_parent_layout)
                        .background = ContextCompat.getDrawable(itemView.context, R.drawable.default_ripple_bg)
                    itemView.findViewById<TextView>(R.id.item_preset_frequency)
                        .textColor = ContextCompat.getColor(itemView.context, R.color.darkGrayTitles)
                    itemView.findViewById<TextView>(R.id.item_frequency_mhz)
                        .textColor = ContextCompat.getColor(itemView.context, R.color.warmGrey)
                }
            }
        }

        /**
         * presetId is the position captured at bind time. Deleting writes 0.0 into that slot, and
         * notifyItemChanged makes the adapter ask for its view type again, so the row switches to
         * an empty layout.
         */
        private fun setClickListeners(presetId: Int, presetValue: Double) {
            itemView.findViewById<FrameLayout>(R.id.item_preset_delete).onClick {
                presetList[presetId] = PresetModel(0.0)
                notifyItemChanged(presetId)
                editPresetsChangedListener.onPresetEdited()
            }

            // The long press is attached in every mode, including DISABLED.
            itemView.findViewById<RelativeLayout>(R.id.item_preset_parent_layout).onLongClick {
                presetClickListener.onPresetLongClick(presetId, presetValue)
            }
        }

        /**
         * presetEnabledMode runs first because a recycled view may still carry the disabled
         * styling. The onClick set here replaces the one from presetDefaultMode, so a tap opens
         * the editor instead of selecting the preset.
         */
        private fun presetEditMode(presetId: Int, presetValue: Double) {
            presetEnabledMode()
            itemView.findViewById<ImageView>(R.id.item_frequency_edit).show()
            itemView.findViewById<FrameLayout>(R.id.item_preset_delete).show()
            itemView.findViewById<ImageView>(R.id.item_preset_delete_btn).show()
            itemView.findViewById<RelativeLayout>(R.id.item_preset_parent_layout).onClick {
                presetClickListener.onPresetEdit(presetId, presetValue)
            }
        }

        /**
         * A tap passes the 0-based position to onPresetClicked, and the edit and delete controls
         * are hidden.
         */
        private fun presetDefaultMode(presetId: Int) {
            presetEnabledMode()
            itemView.findViewById<ImageView>(R.id.item_frequency_edit).hide()
            itemView.findViewById<FrameLayout>(R.id.item_preset_delete).hide()
            itemView.findViewById<ImageView>(R.id.item_preset_delete_btn).hide()
            itemView.findViewById<RelativeLayout>(R.id.item_preset_parent_layout).onClick {
                presetClickListener.onPresetClicked(presetId)
            }
        }

        /**
         * The row background and text colours switch to the disabled variants, and the edit and
         * delete controls are hidden.
         */
        private fun presetDisabledMode() {
            itemView.findViewById<RelativeLayout>(R.id.item_preset_parent_layout).isEnabled = false
            itemView.findViewById<TextView>(R.id.item_preset_frequency)
                .textColor = ContextCompat.getColor(itemView.context, R.color.disabled_color)
            itemView.findViewById<TextView>(R.id.item_frequency_mhz)
                .textColor = ContextCompat.getColor(itemView.context, R.color.disabled_color)
            itemView.findViewById<ImageView>(R.id.item_frequency_edit).hide()
            itemView.findViewById<FrameLayout>(R.id.item_preset_delete).hide()
            itemView.findViewById<ImageView>(R.id.item_preset_delete_btn).hide()

            itemView.findViewById<RelativeLayout>(R.id.item_preset_parent_layout).background = ContextCompat.getDrawable(itemView.context, R.drawable.default_ripple_disabled_bg)
        }

        /**
         * Restores the enabled flag, colours and background that presetDisabledMode or the active
         * highlight may have changed on a recycled view.
         */
        private fun presetEnabledMode() {
            itemView.findViewById<RelativeLayout>(R.id.item_preset_parent_layout).isEnabled = true
            itemView.findViewById<TextView>(R.id.item_preset_frequency)
                .textColor = ContextCompat.getColor(itemView.context, R.color.darkGrayTitles)
            itemView.findViewById<TextView>(R.id.item_frequency_mhz)
                .textColor = ContextCompat.getColor(itemView.context, R.color.warmGrey)

            itemView.findViewById<RelativeLayout>(R.id.item_preset_parent_layout).background = ContextCompat.getDrawable(itemView.context, R.drawable.default_ripple_bg)
        }

    }

    inner class EmptyPresetViewHolder(itemView: View) : BaseViewHolder(itemView) {

        /**
         * The long-press handler is attached to both the parent and root layouts, and each passes
         * the 0-based position to onRewritePreset.
         */
        override fun bind(position: Int) {
            itemView.findViewById<RelativeLayout>(R.id.item_empty_preset_parent_layout).onLongClick {
                presetClickListener.onRewritePreset(position)
            }
            itemView.findViewById<RelativeLayout>(R.id.item_empty_preset_root_layout).onLongClick {
                presetClickListener.onRewritePreset(position)
            }

            // getItemViewType sends EDIT-mode empty slots to EmptyPresetEditModeViewHolder, so in
            // practice only DISABLED and DEFAULT reach this holder.
            when (presetMode) {
                PresetMode.DISABLED -> {
                    itemView.findViewById<RelativeLayout>(R.id.item_empty_preset_parent_layout).isEnabled = false
                    itemView.findViewById<RelativeLayout>(R.id.item_empty_preset_parent_layout)
                        .background = ContextCompat.getDrawable(itemView.context, R.drawable.default_ripple_disabled_bg)
                    // Disabled tinting uses MULTIPLY. The DEFAULT branch uses the one-argument
                    // setColorFilter, which applies SRC_ATOP, so each branch has to set its own
                    // filter.
                    itemView.findViewById<ImageView>(R.id.plus_icon_empty_preset)
                        .setColorFilter(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.disabled_color
                            ), PorterDuff.Mode.MULTIPLY)
                    itemView.findViewById<TextView>(R.id.press_to_add_text_empty_preset)
                        .setTextColor(ContextCompat.getColor(itemView.context, R.color.disabled_color))
                }
                PresetMode.DEFAULT -> {
                    itemView.findViewById<RelativeLayout>(R.id.item_empty_preset_parent_layout).isEnabled = true
                    itemView.findViewById<RelativeLayout>(R.id.item_empty_preset_parent_layout)
                        .background = ContextCompat.getDrawable(itemView.context, R.drawable.default_ripple_bg)
                    itemView.findViewById<ImageView>(R.id.plus_icon_empty_preset)
                        .setColorFilter(ContextCompat.getColor(itemView.context, R.color.buttonIconTint))
                    itemView.findViewById<TextView>(R.id.press_to_add_text_empty_preset)
                        .setTextColor(ContextCompat.getColor(itemView.context, R.color.darkGrayTitles))
                }
                else -> {}
            }

        }
    }

    inner class EmptyPresetEditModeViewHolder(itemView: View) : BaseViewHolder(itemView) {

        /**
         * Binding leaves the edit-mode empty row as inflated, with no listeners or per-position
         * state.
         */
        override fun bind(position: Int) {

        }
    }
}
