/*
 * Turns a received payload into phoneNumber at construction time, decoding the bytes after the
 * first two as UTF-8 text and logging the result at debug level.
 */
package com.weldetro.bluetooth.packet.messeges.settings.messages

import android.util.Log
import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.ReceivedMessage

class UpdateSpeedDial(data: List<Byte>) : ReceivedMessage(data) {

    private val lenght_offset = 1
    private val number_offset_start = 2
    var phoneNumber: String = ""

    override val TAG: String
        get() = "UpdateSpeedDial"
    override val opcode: Opcode
        get() = Opcode.CAIP_UPDATE_SPEED_DIAL

    init {
        val length = payloadData[lenght_offset].toInt()

        // Needs at least two payload bytes; a three-byte payload yields the text of the single
        // byte at index 2.
        phoneNumber = payloadData.subList(number_offset_start, payloadData.size).toByteArray().decodeToString()
        Log.d(TAG,"speedDial - $phoneNumber")
    }
}
