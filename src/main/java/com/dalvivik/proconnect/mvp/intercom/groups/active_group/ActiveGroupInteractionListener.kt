package com.dalvivik.proconnect.mvp.intercom.groups.active_group

/**
 * Toolbar actions the activity hands down to the active group screen while the name is edited.
 */
interface ActiveGroupInteractionListener {
    fun onBackButtonPress()
    fun onSaveButtonPress()
}
