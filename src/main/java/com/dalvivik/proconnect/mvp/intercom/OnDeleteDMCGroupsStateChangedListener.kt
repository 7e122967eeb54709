package com.dalvivik.proconnect.mvp.intercom

/**
 * Told how many groups are picked for leaving, so the Leave action can follow the count.
 */
interface OnDeleteDMCGroupsStateChangedListener {
    fun onNoGroupsSelected()
    fun onGroupsSelected(num: Int)
}
