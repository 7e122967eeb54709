package com.dalvivik.proconnect.device.data_holders.speed_dial

import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

/**
 * Emergency number stored on the headset.
 */
class EmergencyNumberDataHolder : BaseDataHolder<String>()
