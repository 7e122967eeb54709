/*
 * Stores the chosen DayNightMode by its int value in the same preferences file as the intercom
 * group counter, and reads it back through DayNightMode.from.
 */
package com.dalvivik.proconnect.utils

import android.content.Context
import android.content.SharedPreferences

object DayNightPreferencesUtils {

    private const val PREFS_FILENAME = "com.dalvivik.proconnect.prefs"
    private const val DAY_NIGHT_SAVED_TYPE = "day-night-saved-type"

    fun getLastSavedDayNightType(context: Context): DayNightMode? {
        // When nothing is saved, the default -1 maps to NONE rather than to null.
        return DayNightMode.from(getSharedPreferences(context).getInt(DAY_NIGHT_SAVED_TYPE, DayNightMode.NONE.value))
    }

    fun saveLastSavedDayNightType(context: Context, mode: DayNightMode) {
        getSharedPreferences(context).edit().putInt(DAY_NIGHT_SAVED_TYPE, mode.value).apply()
    }

    private fun getSharedPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)
    }
}
