/*
 * Keeps the groups picked in select mode in one shared mutable list, plus a flag saying whether
 * the caller reported that all groups are chosen. Each add or remove notifies the one registered
 * listener with the new count, or with an empty-selection callback. Registering a new listener
 * replaces the old one.
 */
package com.dalvivik.proconnect.mvp.intercom

import android.util.Log
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupModel

object IntercomSelectedGroupsService {
    private var selectedGroupNumbersListener: OnDeleteDMCGroupsStateChangedListener? = null

    val selectedGroups = mutableListOf<IntercomGroupModel>()
    /**
     * Set from the caller on each add and reset to false on any removal; clearSelectedGroups
     * leaves it unchanged.
     */
    var areAllGroupsSelected = false

    /**
     * A group already in the list is not added twice, but the flag is still updated and the
     * listener is still notified.
     */
    fun addGroupToSelection(group: IntercomGroupModel, areAllGroupsSelected: Boolean) {
        if (!selectedGroups.contains(group)) {
            selectedGroups.add(group)
        }
        IntercomSelectedGroupsService.areAllGroupsSelected = areAllGroupsSelected
        Log.d("IntercomGroupsService", "All groups selected "
                + IntercomSelectedGroupsService.areAllGroupsSelected)
        updateGroupsNumberListener()
    }

    fun removeGroupFromSelected(group: IntercomGroupModel) {
        if (selectedGroups.contains(group)) {
            selectedGroups.remove(group)
        }
        areAllGroupsSelected = false
        updateGroupsNumberListener()
    }

    /**
     * Neither notifies the listener nor resets areAllGroupsSelected.
     */
    fun clearSelectedGroups() = selectedGroups.clear()

    fun setGroupCapacityListener(selectedGroupNumbersListener: OnDeleteDMCGroupsStateChangedListener) {
        this.selectedGroupNumbersListener = selectedGroupNumbersListener
    }

    fun isGroupSelected(group: IntercomGroupModel) = selectedGroups.contains(group)

    /**
     * Nothing happens when no listener is registered; an empty list triggers onNoGroupsSelected
     * and any other size is passed to onGroupsSelected.
     */
    private fun updateGroupsNumberListener() =
            if (selectedGroups.isEmpty()) selectedGroupNumbersListener?.onNoGroupsSelected()
            else selectedGroupNumbersListener?.onGroupsSelected(selectedGroups.size)
}
