package com.dalvivik.proconnect.device.data_holders.settings

import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

/**
 * User config the headset reported last.
 */
class UserConfigDataHolder : BaseDataHolder<UserConfigParam>()
