package com.weldetro.bluetooth.packet.messeges.dmc

/**
 * Requested mute state of the DMC group audio.
 */
enum class MuteState(val value: Byte) {
    UN_MUTE(0x00),
    MUTE(0x01)
}
