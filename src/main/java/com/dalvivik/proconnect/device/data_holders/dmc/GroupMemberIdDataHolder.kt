package com.dalvivik.proconnect.device.data_holders.dmc

import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

/**
 * Id of the group member the headset asks the app for.
 */
class GroupMemberIdDataHolder : BaseDataHolder<Byte>()
