/*
 * Decodes a friendly-name update received from the device into friendlyName and logs it under the
 * FriendlyName tag.
 */
package com.weldetro.bluetooth.packet.messeges.settings.messages

import android.util.Log
import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.ReceivedMessage

class UpdateFriendlyName(data: List<Byte>) : ReceivedMessage(data) {

    private val lenght_offset = 1
    private val name_offset_start = 2
    var friendlyName: String = ""

    init {
        val length =payloadData[lenght_offset]
        // The name is taken from offset 2 to the payload's end and decoded as UTF-8; fewer than
        // two bytes throws at the length read above.
        val rawName =payloadData.subList(name_offset_start,payloadData.size).toByteArray()
        friendlyName = String(rawName)
        Log.d(TAG, "friendlyName - $friendlyName")
    }

    override val opcode get() = Opcode.CAIP_UPDATE_FRIENDLY_NAME

    override val TAG get() = "FriendlyName"
}
