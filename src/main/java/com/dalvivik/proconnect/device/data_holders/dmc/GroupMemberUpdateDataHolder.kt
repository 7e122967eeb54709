package com.dalvivik.proconnect.device.data_holders.dmc

import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

/**
 * Last group member record the headset sent.
 */
class GroupMemberUpdateDataHolder : BaseDataHolder<GroupMember>()
