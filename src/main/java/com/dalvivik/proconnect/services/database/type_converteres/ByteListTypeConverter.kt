package com.dalvivik.proconnect.services.database.type_converteres

import androidx.room.TypeConverter

/**
 * Stores a byte list as its values separated by commas, e.g. "1,-2,3"; an empty list is "".
 */
object ByteListTypeConverter {

    @TypeConverter
    @JvmStatic
    fun fromByteList(bytes: List<Byte>): String = bytes.joinToString(",")

    @TypeConverter
    @JvmStatic
    fun toByteList(value: String): List<Byte> =
        if (value.isEmpty()) listOf() else value.split(",").map { it.toByte() }
}
