package com.dalvivik.proconnect.device.data_holders.dmc

import com.weldetro.bluetooth.packet.messeges.settings.structures.BridgeState
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

/**
 * State of the DMC bridge.
 */
class BridgeServiceDataHolder : BaseDataHolder<BridgeState>()
