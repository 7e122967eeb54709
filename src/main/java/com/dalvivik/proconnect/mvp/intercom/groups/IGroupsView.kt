/*
 * Callbacks the intercom groups screen implements to follow pairing, decide which group screen to
 * show, and show or end group-leave progress.
 */
package com.dalvivik.proconnect.mvp.intercom.groups

import com.dalvivik.proconnect.base.view.IBaseView

interface IGroupsView : IBaseView {
    fun onStartMasterPairing()
    fun onStartMemberPairing()
    fun onEndPairing()
    fun onNewMemberAdded()
    fun onActiveGroup()
    fun onNoActiveGroup()
    fun onNoGroupsSaved()
    fun onCurrentGroupDelete(name: String)
    fun onMultipleGroupDelete()
    fun onEndCurrentGroupDelete()
}
