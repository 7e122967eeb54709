package com.weldetro.bluetooth.packet.messeges.settings.configs

import android.util.Log
import com.weldetro.bluetooth.extensions.bitfieldsToByte
import com.weldetro.bluetooth.extensions.getBitBoolMap
import com.weldetro.bluetooth.packet.messeges.settings.ConfigsParam
import com.weldetro.bluetooth.packet.messeges.settings.structures.ConfigType

/**
 * Represents hardware configuration parameters.
 *
 * @param data configuration data as a bytes list.
 * @property isFMEnabled is FM supported.
 * @property isLiIonBattery is Li Ion Battery supported.
 * @property vendor_id_offset Bits holding the vendor id.
 * @property vendorType Vendor type.
 */
class HardwareConfigParam(data: List<Byte>) : ConfigsParam(data) {

    /**
     * Byte 0 is the type id; all flags live in byte 1, so the record size is 2.
     */
    private val hardware_config1 = 1

    private val fm_enable_offset = 0

    private val is_li_ion_offset = 1

    /**
     * Bits 5..2 of byte 1, a vendor id of 0 to 15.
     */
    private val vendor_id_offset = 5 downTo 2

    /**
     * CARDO is kept when the payload has no byte 1.
     */
    var vendorType: VendorType? = VendorType.CARDO

    var isFMEnabled: Boolean = false

    var isLiIonBattery: Boolean = false

    init {

        // Without byte 1 every field keeps its default.
        if (payloadData.size > hardware_config1) {

            val bitMap = getBitBoolMap(payloadData[hardware_config1])

            isFMEnabled = bitMap.get(fm_enable_offset)

            isLiIonBattery = bitMap.get(is_li_ion_offset)

            vendorType = VendorType.from(bitMap.bitfieldsToByte(vendor_id_offset))

            Log.d(TAG, "isFMEnabled - $isFMEnabled")

            Log.d(TAG, "isLiIon - $isLiIonBattery")

            Log.d(TAG, "vendorType - ${vendorType?.name}")

        }

    }

    override val TAG: String get() {

        return "HardwareConfigParam"

    }

    override val configType: ConfigType get() {

        return ConfigType.CAIP_CFG_PARAM_HW_CONFIG

    }

    override val recordSize: Int get() {

        return 2

    }

}
