package com.dalvivik.proconnect.mvp.intercom.groups.active_group

/**
 * Calls from the child screens of the groups tab to the groups tab.
 */
interface IParentInteractionListener {
    fun isPairMoreRiderButtonVisible(isVisible: Boolean)
    fun isPairMoreRiderEnable(enable: Boolean)
    fun setEnableSaveButton(isEnable: Boolean)
    fun isEditModeEnabled(isEnable: Boolean)
    fun onGroupListBackButtonClick()
}
