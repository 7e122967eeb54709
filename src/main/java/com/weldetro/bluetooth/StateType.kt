package com.weldetro.bluetooth

/**
 * The `what` of the Handler messages BluetoothService sends: link states, and how a chunk read
 * from or written to the headset is to be handled.
 */
enum class StateType(val value: Int) {
    STATE_CONNECTING(1),
    STATE_CONNECTED(2),
    STATE_DISCONNECT(3),
    STATE_NEED_RESTART(4),
    MESSAGE_READ(5),
    MESSAGE_WRITE(6),
    MESSAGE_GET_VERSION(7);

    companion object {
        fun from(what: Int?): StateType? = values().firstOrNull { it.value == what }
    }
}
