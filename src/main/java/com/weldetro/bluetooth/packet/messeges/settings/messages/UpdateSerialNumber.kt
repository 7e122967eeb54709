/*
 * Turns a received payload into serialNumber at construction time, decoding the bytes after the
 * first two as UTF-8 text.
 */
package com.weldetro.bluetooth.packet.messeges.settings.messages

import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.ReceivedMessage

class UpdateSerialNumber(data: List<Byte>): ReceivedMessage(data) {


    private val lenght_offset = 1
    private val number_offset_start = 2
    var serialNumber: String = ""

    override val opcode: Opcode
        get() = Opcode.CAIP_UPDATE_SERIAL_NUMBER

    init {
        val length = payloadData[lenght_offset].toInt()

        // Needs at least two payload bytes; with five bytes, indices 2 to 4 become the string, and
        // invalid UTF-8 decodes to replacement characters instead of failing.
        serialNumber = payloadData.subList(number_offset_start, payloadData.size).toByteArray().decodeToString()
    }

}
