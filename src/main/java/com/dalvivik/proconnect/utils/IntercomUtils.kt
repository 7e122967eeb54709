package com.dalvivik.proconnect.utils

import com.dalvivik.proconnect.device.Device

object IntercomUtils {

    /**
     * The id of the headset's current group, or "" when there is none.
     */
    val currentGroupId: String
        get() = Device.currentGroupInfoDataHolder.currentValue?.groupHeader?.getGroupId() ?: ""
}
