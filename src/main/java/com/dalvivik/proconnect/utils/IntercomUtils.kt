package com.dalvivik.proconnect.utils

import com.dalvivik.proconnect.device.Device

object IntercomUtils {

    /**
     * Id of the headset's active group, or "" when there is none.
     */
    val currentGroupId: String
        get() = Device.currentGroupInfoDataHolder.currentValue?.groupHeader?.getGroupId() ?: ""
}
