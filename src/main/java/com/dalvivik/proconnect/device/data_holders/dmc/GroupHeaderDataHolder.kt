package com.dalvivik.proconnect.device.data_holders.dmc

import com.weldetro.bluetooth.packet.messeges.services.GroupHeader
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

/**
 * Header of the active DMC group.
 */
class GroupHeaderDataHolder : BaseDataHolder<GroupHeader>()
