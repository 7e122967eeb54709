package com.dalvivik.proconnect.device.data_holders.speed_dial

import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

/**
 * Speed dial number stored on the headset.
 */
class SpeedDialNumberDataHolder : BaseDataHolder<String>() {

    val speedDialNumber: String?
        get() = currentValue
}
