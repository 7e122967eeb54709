/*
 * Shows a bottom sheet for picking an FM frequency with two number pickers: whole megahertz before
 * the dot and a single tenths digit after it. createDialog packs the preset slot, starting value
 * and region flag into arguments, and onCreate reads them back and takes the host activity as the
 * listener. onCreateView sets the region ranges, narrows the tenths range for the starting whole
 * value, wires the listeners and then positions the pickers, in that order because later steps
 * change ranges set by earlier ones. Changing the whole part narrows the tenths range again, and
 * Done joins both pickers into a Double and reports it with the preset slot.
 */
package com.dalvivik.proconnect.view.dialogs.frequency_picker

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalvivik.proconnect.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.shawnlin.numberpicker.NumberPicker
import kotlinx.android.synthetic.main.dialog_fragment_frequency_picker.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class FrequencyPickDialog : BottomSheetDialogFragment() {

    private var presetSetListener: OnFrequencySelectedListener? = null
    private var presetPosition : Int = 0
    private var presetValue : Double = 108.0
    private var isDeviceWorldwide : Boolean = true

    companion object {
        const val FREQUENCY_PICKER_PRESET_POS_ARG = "frequency-picker-preset-pos"
        const val FREQUENCY_PICKER_PRESET_VALUE_ARG = "frequency-picker-preset-value"
        const val FREQUENCY_PICKER_WORLDWIDE_FLAG = "frequency-picker-worldwide-bool"

        fun createDialog(presetPosition: Int, presetValue: Double, isDeviceWorldwide: Boolean): FrequencyPickDialog
        {
            val frequencyPickDialog = FrequencyPickDialog()
            val arguments = Bundle()
            arguments.putInt(FREQUENCY_PICKER_PRESET_POS_ARG, presetPosition)
            arguments.putDouble(FREQUENCY_PICKER_PRESET_VALUE_ARG, presetValue)
            arguments.putBoolean(FREQUENCY_PICKER_WORLDWIDE_FLAG, isDeviceWorldwide)
            frequencyPickDialog.arguments = arguments;

            return frequencyPickDialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            presetPosition = it.getInt(FREQUENCY_PICKER_PRESET_POS_ARG, 0)
            // A missing value reads as 0.0, which setInitialFrequency takes as no preset and so
            // leaves the pickers unpositioned.
            presetValue = it.getDouble(FREQUENCY_PICKER_PRESET_VALUE_ARG, 0.0)
            isDeviceWorldwide = it.getBoolean(FREQUENCY_PICKER_WORLDWIDE_FLAG, true)
        }

        try
        {
            // A null activity casts to null. An activity that does not implement the interface
            // throws, is caught below, and leaves the listener null, so Done then only dismisses.
            this.presetSetListener = activity as OnFrequencySelectedListener?
        }
        catch (e: ClassCastException)
        {
            e.printStackTrace()
            Log.e(this.javaClass.simpleName, "ClassCastException occurred. Your parent activity of @FrequencyPickDialog doesn't implement @OnFrequencySelectedListener.")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val mainView =  inflater.inflate(R.layout.dialog_fragment_frequency_picker, container, false)

        setDialogForFmRegion(mainView)
        // toInt truncates, so 98.7 gives 98, and the tenths range matches the whole part the
        // picker will show.
        setDialogFrequencyMaxMin(mainView, presetValue.toInt())
        setListeners(mainView)
        setInitialFrequency(mainView)

        return mainView
    }

    private fun setDialogForFmRegion(view: View)
    {
        // The whole-megahertz range is 87 to 108 for worldwide devices and 76 to 95 otherwise.
        // setDialogFrequencyMaxMin adjusts the tenths range afterwards.
        if (isDeviceWorldwide)
        {
            view.dialog_fragment_pick_frequency_before_dot_picker.minValue = 87
            view.dialog_fragment_pick_frequency_before_dot_picker.maxValue = 108
            view.dialog_fragment_pick_frequency_after_dot_picker.minValue = 5
            view.dialog_fragment_pick_frequency_after_dot_picker.maxValue = 0
        }
        else
        {
            view.dialog_fragment_pick_frequency_before_dot_picker.minValue = 76
            view.dialog_fragment_pick_frequency_before_dot_picker.maxValue = 95
            view.dialog_fragment_pick_frequency_after_dot_picker.minValue = 0
            view.dialog_fragment_pick_frequency_after_dot_picker.maxValue = 0
        }
    }

    /**
     * Keeps the joined frequency inside the band. In worldwide mode, tenths start at 5 only at 87,
     * so 87.5 is the lowest value. At the band top (108 worldwide, 95 otherwise) tenths are capped
     * at 0, so nothing above 108.0 or 95.0 can be picked. Every other whole value allows 0 to 9.
     */
    private fun setDialogFrequencyMaxMin(view: View, value: Int) {

        if (isDeviceWorldwide)
        {
            if (value > 87)
            {
                view.dialog_fragment_pick_frequency_after_dot_picker.minValue = 0
            }
            else
            {
                view.dialog_fragment_pick_frequency_after_dot_picker.minValue = 5
            }

            if (value == 108)
            {
                view.dialog_fragment_pick_frequency_after_dot_picker.maxValue = 0
            }
            else
            {
                view.dialog_fragment_pick_frequency_after_dot_picker.maxValue = 9
            }
        }
        else
        {
            if (value == 95)
            {
                view.dialog_fragment_pick_frequency_after_dot_picker.maxValue = 0
            }
            else
            {
                view.dialog_fragment_pick_frequency_after_dot_picker.maxValue = 9
            }
        }
    }

    private fun setListeners(view: View) {

        // Only the whole-part picker gets a change listener, because only its value decides the
        // tenths range.
        view.dialog_fragment_pick_frequency_before_dot_picker.setOnValueChangedListener(FrequencyPickerListener(view))

        view.dialog_fragment_pick_frequency_cancel_button.onClick {
            dismiss()
        }

        view.dialog_fragment_pick_frequency_done_button.onClick {
            val value = combinePickerValuesToFrequency(view.dialog_fragment_pick_frequency_before_dot_picker.value, view.dialog_fragment_pick_frequency_after_dot_picker.value)
            presetSetListener?.onSetNewPresetFrequency(presetPosition, value)
            dismiss()
        }
    }

    /**
     * An inner class, so it can call setDialogFrequencyMaxMin, which reads the dialog's region
     * flag.
     */
    inner class FrequencyPickerListener(val view: View) : NumberPicker.OnValueChangeListener
    {
        override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
            // newVal is the newly selected whole-megahertz value, for example 108, which caps the
            // tenths at 0.
            setDialogFrequencyMaxMin(view, newVal)
        }

    }
    /**
     * Joining as text works because afterDot is a single digit: 98 and 7 give "98.7", which parses
     * to 98.7.
     */
    private fun combinePickerValuesToFrequency(beforeDot: Int, afterDot: Int) = "$beforeDot.$afterDot".toDouble()

    private fun setInitialFrequency(view: View)
    {
        if (presetValue == 0.0)
        {
            return
        }

        val valueBeforeDot = this.presetValue.toInt()

        // For example, 98.66 becomes 986.6, rounds to 987, and 987 % 10 gives the tenths digit 7.
        val tenths = presetValue * 10 // trim after dot beyond tenths
        val roundedTenths = Math.round(tenths)
        val tenthsDigit = (roundedTenths % 10).toInt()

        if (valueBeforeDot > 87)
        {
            view.dialog_fragment_pick_frequency_after_dot_picker.minValue = 0
        }

        view.dialog_fragment_pick_frequency_before_dot_picker.value = valueBeforeDot
        view.dialog_fragment_pick_frequency_after_dot_picker.value = tenthsDigit
    }
}
