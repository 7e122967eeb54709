package com.dalvivik.proconnect.mvp.intercom.groups.groups_list.listeners

import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupModel

/**
 * Row actions of the saved groups list, handled by the groups tab.
 */
interface IntercomGroupsInteractionListener {
    fun onIntercomGroupSelectModeActive()
    fun onIntercomGroupSelectModeInterrupt()
    fun onDeleteIntercomGroup(group: IntercomGroupModel, isLastGroupRemoved: Boolean)
    fun onEnterIntercomGroup(group: IntercomGroupModel)
    fun onEnterCurrentGroup() {}
}
