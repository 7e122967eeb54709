/*
 * Base for incoming messages: keeps the raw bytes as payloadData, while subclasses supply the
 * opcode and decode fields.
 */
package com.weldetro.bluetooth.packet.messeges.settings

import com.weldetro.bluetooth.packet.Opcode

abstract class ReceivedMessage {
    open val TAG = "ReceivedMessage"
    abstract val opcode: Opcode
    var payloadData: List<Byte> = listOf()

    constructor(data: List<Byte>) {
        payloadData = data
    }

    constructor()
}
