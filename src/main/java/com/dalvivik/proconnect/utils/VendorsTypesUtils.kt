/*
 * Holds vendor lists that gate vendor-specific features. addPPBackground converts a raw Int to a
 * VendorType and checks it against the private list. The public lists store the Int form of
 * VendorType.value so callers can compare raw codes directly.
 */
package com.dalvivik.proconnect.utils

import com.weldetro.bluetooth.packet.messeges.settings.configs.VendorType

object VendorsTypesUtils {

    private val supportPrivacyPolicyBackground: List<VendorType> = arrayListOf(VendorType.SONIS, VendorType.UVEX)
    val supportDayNight: List<Int> = arrayListOf(VendorType.CARDO.value.toInt(), VendorType.SONIS.value.toInt(), VendorType.SORDIN.value.toInt())
    val supportPocketGuide: List<Int> = arrayListOf(VendorType.SONIS.value.toInt())

    fun addPPBackground(type: Int): Boolean {
        // toByte keeps only the low 8 bits, so 300 is looked up as 44. A null from VendorType.from
        // falls through to false.
        return VendorType.from(type.toByte())?.let {
            addPPBackground(it)
        } ?: false
    }

    private fun addPPBackground(type: VendorType): Boolean {
        return supportPrivacyPolicyBackground.contains(type)
    }

}
