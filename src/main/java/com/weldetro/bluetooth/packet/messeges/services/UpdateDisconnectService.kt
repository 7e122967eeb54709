/*
 * Reads a CAIP_SRVC_DISCONNECT message: the byte at index 1 of payloadData is mapped to a
 * Disconnect value once, in the initializer.
 */
package com.weldetro.bluetooth.packet.messeges.services

import android.util.Log
import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.ReceivedMessage
import com.weldetro.bluetooth.packet.messeges.settings.structures.Disconnect

class UpdateDisconnectService(
    data: List<Byte>
) : ReceivedMessage(data) {

    //region Constants
    override val TAG: String
        get() = "DisconnectService"
    override val opcode: Opcode
        get() = Opcode.CAIP_SRVC_DISCONNECT
    //endregion

    //region Setters
    private val disconnect_offset: Int = 1
    //endregion

    //region Getters
    var disconnect: Disconnect? = null
    //endregion

    //region Private Methods
    init {
        // toInt sign-extends, so a byte above 0x7F reaches Disconnect.from as a negative number;
        // the ?. in the log allows for a null disconnect.
        disconnect = Disconnect.from(payloadData[disconnect_offset].toInt())
        Log.d(TAG, "disconnect -  ${disconnect?.name}")
    }
    //endregion

}
