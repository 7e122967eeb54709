package com.dalvivik.proconnect.device.data_holders.connection

import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

/**
 * Whether the phone's Bluetooth is on.
 */
class BluetoothStateDataHolder : BaseDataHolder<Boolean>()
