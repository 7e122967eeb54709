package com.weldetro.bluetooth.packet.messeges.settings.configs.structures

/**
 * The headset volumes, in the order the volumes record packs them.
 */
enum class Volume(val id: Int) {
    STAND_BY(0),
    GROUPING(1),
    AG1(2),
    AG2(3),
    FM(4),
    A2DP1(5),
    A2DP2(6),
    LEVEL_DEPENDENT(7),
    SELF_HEARING(8),
    MIX_SENSITIVITY(9)
}
