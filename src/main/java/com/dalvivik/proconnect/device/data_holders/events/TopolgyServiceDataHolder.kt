package com.dalvivik.proconnect.device.data_holders.events

import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupTopologyService
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

/**
 * Group members currently in range.
 */
class TopolgyServiceDataHolder : BaseDataHolder<UpdateGroupTopologyService>()
