package com.dalvivik.proconnect.device.data_holders.settings

import com.weldetro.bluetooth.packet.messeges.settings.configs.ASRThresholdConfigParam
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

/**
 * Voice recognition threshold config of the headset.
 */
class ASRThresholdConfigDataHolder : BaseDataHolder<ASRThresholdConfigParam>()
