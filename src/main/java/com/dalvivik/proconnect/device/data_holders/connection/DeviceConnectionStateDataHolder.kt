package com.dalvivik.proconnect.device.data_holders.connection

import com.weldetro.bluetooth.listeners.ConnectionState
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

/**
 * Connection state of the headset.
 */
class DeviceConnectionStateDataHolder : BaseDataHolder<ConnectionState>()
