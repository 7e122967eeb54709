package com.dalvivik.proconnect.mvp.intercom.groups.groups_list.listeners

/**
 * Calls from the groups tab to the intercom activity, which owns the toolbar and the tabs.
 */
interface ActivityInterectionListener {
    fun onSelectGroupsStateActive()
    fun isEditModeEnabled(enable: Boolean)
    fun isPairMoreRiderEnable(enable: Boolean)
    fun setEnableSaveButton(enable: Boolean)
    fun setVisiblePairMoreRiders(enable: Boolean)
}
