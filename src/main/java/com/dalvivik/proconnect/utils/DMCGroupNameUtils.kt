/*
 * Persists the last intercom group counter as an Int in the app's private shared preferences file,
 * reading 0 when nothing has been saved.
 */
package com.dalvivik.proconnect.utils

import android.content.Context
import android.content.SharedPreferences

object DMCGroupNameUtils {

    private const val PREFS_FILENAME = "com.dalvivik.proconnect.prefs"
    private const val INTERCOM_GROUP_COUNTER_KEY = "intercom-group-counter"

    fun getLastIntercomGroupId(context: Context): Int {
        return getSharedPreferences(context).getInt(INTERCOM_GROUP_COUNTER_KEY, 0)
    }

    fun saveLastIntercomGroupId(context: Context, value: Int): Boolean {
        // commit() writes synchronously and returns whether the write succeeded.
        return getSharedPreferences(context).edit().putInt(INTERCOM_GROUP_COUNTER_KEY, value).commit()
    }


    private fun getSharedPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)
    }
}
