/*
 * Answers group questions from the device's current group info and from the local database.
 */
package com.dalvivik.proconnect.utils

import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.services.database.DatabaseManager

object DeviceGroupUtils {

    /**
     * When there is no current group info, this reports that no active group is available.
     */
    fun isNoActiveGroupAvailable(): Boolean = when {
        Device.currentGroupInfoDataHolder.currentValue != null -> Device.currentGroupInfoDataHolder.currentValue!!.isNoActiveGroupAvailable
        else -> true
    }

    fun isGroupActive(groupId: String): Boolean {
        // Without current group info the active id is taken as "0", so isGroupActive("0") then
        // returns true.
        val activeGroupId = Device.currentGroupInfoDataHolder.currentValue?.groupHeader?.getGroupId() ?: "0"
        return groupId == activeGroupId
    }


    fun checkIfGroupIsAlreadyInDatabase(groupId: String): Boolean {
        DatabaseManager.getGroup(groupId)?.let {
            return true
        }
        return false
    }
}
