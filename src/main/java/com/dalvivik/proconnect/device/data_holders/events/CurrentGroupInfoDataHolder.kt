package com.dalvivik.proconnect.device.data_holders.events

import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

/**
 * The active DMC group with its members.
 */
class CurrentGroupInfoDataHolder : BaseDataHolder<CurrentDMCGroupInfo>()
