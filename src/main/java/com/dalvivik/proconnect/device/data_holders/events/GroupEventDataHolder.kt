package com.dalvivik.proconnect.device.data_holders.events

import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupEventService
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

/**
 * Last DMC group event (pairing start, new member, ...).
 */
class GroupEventDataHolder : BaseDataHolder<UpdateGroupEventService>()
