package com.dalvivik.proconnect.view.custom.frequencyscale

/**
 * Told about the value a RulerValuePicker points at.
 */
interface RulerValuePickerListener {
    /**
     * The ruler came to rest on this value.
     */
    fun onValueChange(selectedValue: Double)

    /**
     * The ruler is moving and points at this value.
     */
    fun onIntermediateValueChange(selectedValue: Double)
}
