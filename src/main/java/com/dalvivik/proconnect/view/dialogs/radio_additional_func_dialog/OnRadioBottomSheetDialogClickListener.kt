package com.dalvivik.proconnect.view.dialogs.radio_additional_func_dialog

/**
 * The rows of the radio menu sheet.
 */
interface OnRadioBottomSheetDialogClickListener {
    fun onEditPresetsClick()
    fun onAutoTunePresetsClick()
    fun onResetAllPresetsClick()
}
