package com.weldetro.bluetooth.listeners

import com.weldetro.bluetooth.StateType

/**
 * Sends raw packets to the headset. The sending type tells how the reply is to be read.
 */
interface SendingMessagesListener {
    fun sendMessage(data: ByteArray)
    fun sendMessage(data: ByteArray, sendingType: StateType)
}
