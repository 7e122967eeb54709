package com.dalvivik.proconnect.device.data_holders.state

import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

/**
 * State service of the headset (mode, FM, call, group).
 */
class StateDataHolder : BaseDataHolder<UpdateStateService>() {

    val currentStation: Double?
        get() = currentValue?.currentStation

    val deviceStateService: UpdateStateService?
        get() = currentValue
}
