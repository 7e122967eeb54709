/*
 * Maps day/night modes to stored ints; from() returns null for unknown values.
 */
package com.dalvivik.proconnect.utils

enum class DayNightMode(val value: Int) {
    DAY(1),
    NIGHT(2),
    AUTO_SWITCH(0),
    NONE(-1);

    companion object {

        fun from(value: Int): DayNightMode? = DayNightMode.values().firstOrNull { it.value == value }
    }
}
