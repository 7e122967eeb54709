package com.dalvivik.proconnect.services.database.type_converteres

import androidx.room.TypeConverter
import java.util.Date

/**
 * Stores a date as milliseconds since the epoch.
 */
object DateTypeConverter {

    @TypeConverter
    @JvmStatic
    fun fromDate(date: Date): Long = date.time

    @TypeConverter
    @JvmStatic
    fun toDate(value: Long): Date = Date(value)
}
