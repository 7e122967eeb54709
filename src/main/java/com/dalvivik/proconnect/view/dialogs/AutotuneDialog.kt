package com.dalvivik.proconnect.view.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.dalvivik.proconnect.R

/**
 * Progress shown while the headset autotunes its presets: how many of the six presets are set so
 * far. The radio screen updates and dismisses it from the FM state; the user cannot close it.
 */
class AutotuneDialog : DialogFragment() {

    private var configuredPresets = 0

    companion object {
        const val AUTOTUNE_CONFIGURED_PRESETS_ARG = "autotune-configured-presets"
        const val PRESETS_COUNT = 6

        fun newInstance(configuredPresets: Int): AutotuneDialog {
            val autotuneDialog = AutotuneDialog()
            val arguments = Bundle()
            arguments.putInt(AUTOTUNE_CONFIGURED_PRESETS_ARG, configuredPresets)
            autotuneDialog.arguments = arguments
            return autotuneDialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configuredPresets = arguments?.getInt(AUTOTUNE_CONFIGURED_PRESETS_ARG, 0) ?: 0
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_fragment_autotune, container, false)
        showConfiguredPresets(view)
        return view
    }

    /**
     * count is the preset the headset is on now (1-based); before the view exists it is kept and
     * shown when the view is created.
     */
    fun updateConfiguredPresets(count: Int) {
        configuredPresets = count.coerceIn(0, PRESETS_COUNT)
        view?.let { showConfiguredPresets(it) }
    }

    private fun showConfiguredPresets(view: View) {
        view.findViewById<ProgressBar>(R.id.dialog_autotune_progress).progress = configuredPresets
        view.findViewById<TextView>(R.id.dialog_autotune_count).text =
                getString(R.string.fmMiscAutotunePresetsCount, configuredPresets, PRESETS_COUNT)
    }
}
