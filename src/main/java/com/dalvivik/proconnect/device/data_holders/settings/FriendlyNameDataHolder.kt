package com.dalvivik.proconnect.device.data_holders.settings

import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

/**
 * Friendly name of the headset.
 */
class FriendlyNameDataHolder : BaseDataHolder<String>()
