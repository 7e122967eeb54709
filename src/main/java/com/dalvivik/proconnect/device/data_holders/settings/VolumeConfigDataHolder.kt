package com.dalvivik.proconnect.device.data_holders.settings

import com.weldetro.bluetooth.packet.messeges.settings.configs.VolumesConfigParam
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

/**
 * Volume levels the headset reported last.
 */
class VolumeConfigDataHolder : BaseDataHolder<VolumesConfigParam>()
