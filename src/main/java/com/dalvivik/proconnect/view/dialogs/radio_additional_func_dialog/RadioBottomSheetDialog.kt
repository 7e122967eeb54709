/*
 * Shows a bottom sheet offering three radio preset actions: edit, auto-tune and reset. newInstance
 * packs two flags into the fragment arguments. onCreateView inflates the layout, reads those flags
 * to call hide on rows that don't apply, and wires each row to the listener. Callers pass the
 * listener through setClickListener, and each tap reports to it, if one is set, before closing the
 * sheet.
 */
package com.dalvivik.proconnect.view.dialogs.radio_additional_func_dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.extensions.hide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.jetbrains.anko.sdk27.coroutines.onClick

class RadioBottomSheetDialog : BottomSheetDialogFragment() {

    /**
     * Held only in this field, not in the arguments; while it is null, a tap just dismisses the
     * sheet.
     */
    private var clickListener: OnRadioBottomSheetDialogClickListener? = null

    companion object {
        const val BOTTOM_SHEET_ALL_EMPTY_PRESETS = "bottom_sheet_dialog_tag"
        const val BOTTOM_SHEET_IS_AUTOTUNE_AVAILABLE_KEY = "bottom_sheet_is_autotune_available_tag"

        /**
         * The flags go into the arguments bundle so that setButtonVisibility can read them when
         * the view is built. For example, newInstance(true, false) hides all three rows.
         */
        fun newInstance(allPresetsAreEmpty: Boolean, autoTuneAvailable: Boolean): RadioBottomSheetDialog {
            val radioBottomSheetDialog = RadioBottomSheetDialog()

            val bundle = Bundle()
            bundle.putBoolean(BOTTOM_SHEET_ALL_EMPTY_PRESETS, allPresetsAreEmpty)
            bundle.putBoolean(BOTTOM_SHEET_IS_AUTOTUNE_AVAILABLE_KEY, autoTuneAvailable)

            radioBottomSheetDialog.arguments = bundle
            return radioBottomSheetDialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_fragment_radio, container, false)
                .apply {
                    setButtonVisibility(this)
                    setButtonClickListeners(this)
                }
        return view
    }

    fun setClickListener(clickListener: OnRadioBottomSheetDialogClickListener) {
        this.clickListener = clickListener
    }

    private fun setButtonClickListeners(view: View) {
        view.findViewById<LinearLayout>(R.id.radio_dialog_edit_presets)?.onClick {
            // The listener is called before dismiss, so the callback runs while the fragment is
            // still attached.
            clickListener?.onEditPresetsClick()
            dismiss()
        }
        view.findViewById<LinearLayout>(R.id.radio_dialog_auto_tune)?.onClick {
            clickListener?.onAutoTunePresetsClick()
            dismiss()
        }
        view.findViewById<LinearLayout>(R.id.radio_dialog_reset)?.onClick {
            clickListener?.onResetAllPresetsClick()
            dismiss()
        }
    }

    private fun setButtonVisibility(view: View) {
        // With no arguments this block is skipped, and the rows stay as the layout defines them. A
        // missing key reads as false, which hides the auto-tune row.
        arguments?.apply {
            val allPresetsEmpty = getBoolean(BOTTOM_SHEET_ALL_EMPTY_PRESETS, false)
            val autoTuneAvailable = getBoolean(BOTTOM_SHEET_IS_AUTOTUNE_AVAILABLE_KEY, false)

            // With every preset empty, there is nothing to edit or reset, so at most the auto-tune
            // row remains.
            if (allPresetsEmpty) {
                view.findViewById<LinearLayout>(R.id.radio_dialog_edit_presets).hide()
                view.findViewById<LinearLayout>(R.id.radio_dialog_reset).hide()
            }

            if (!autoTuneAvailable)
                view.findViewById<LinearLayout>(R.id.radio_dialog_auto_tune).hide()
        }
    }
}
