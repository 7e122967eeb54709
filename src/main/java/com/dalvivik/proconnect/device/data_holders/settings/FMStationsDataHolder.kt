package com.dalvivik.proconnect.device.data_holders.settings

import com.weldetro.bluetooth.packet.messeges.settings.configs.FMStationParamConfig
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

/**
 * FM preset stations stored on the headset.
 */
class FMStationsDataHolder : BaseDataHolder<FMStationParamConfig>()
