package com.dalvivik.proconnect.device.data_holders.events

import com.weldetro.bluetooth.packet.messeges.services.UpdateUnicastService
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

/**
 * Unicast (private chat) state of the group.
 */
class GroupUnicastDataHolder : BaseDataHolder<UpdateUnicastService>()
