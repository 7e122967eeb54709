package com.dalvivik.proconnect.device.data_holders.state

import com.weldetro.bluetooth.packet.messeges.services.UpdateBatteryService
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

/**
 * Battery state the headset reported last.
 */
class BatteryStateHolder : BaseDataHolder<UpdateBatteryService>()
