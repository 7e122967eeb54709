package com.weldetro.bluetooth.packet.messeges.dmc

/**
 * Requested bridge state. The values match BridgeState's, so the headset's update confirms them.
 */
enum class BridgeSetState(val value: Byte) {
    NOT_ACTIVE(0x00),
    ACTIVE(0x01)
}
