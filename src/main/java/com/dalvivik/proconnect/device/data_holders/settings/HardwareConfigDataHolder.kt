package com.dalvivik.proconnect.device.data_holders.settings

import com.weldetro.bluetooth.packet.messeges.settings.configs.HardwareConfigParam
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

/**
 * Hardware config of the headset (FM, battery type, vendor).
 */
class HardwareConfigDataHolder : BaseDataHolder<HardwareConfigParam>()
