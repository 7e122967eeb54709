/*
 * Decodes an emergency-number update received from the device into phoneNumber and logs it.
 */
package com.weldetro.bluetooth.packet.messeges.settings.messages

import android.util.Log
import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.ReceivedMessage

class UpdateEmergencyNumber(data: List<Byte>) : ReceivedMessage(data) {

    private val lenght_offset = 1
    private val number_offset_start = 2
    var phoneNumber: String = ""

    init {
        val length =payloadData[lenght_offset]
        // The number is every byte from offset 2 to the payload's end, decoded as UTF-8; a payload
        // under two bytes throws on the index read above.
        val rawPhoneNumber =payloadData.subList(number_offset_start,payloadData.size).toByteArray()
        phoneNumber = String(rawPhoneNumber)
        Log.d("Emergency", phoneNumber)
    }

    override val opcode get() = Opcode.CAIP_UPDATE_EMERGENCY_DIAL
}
