/*
 * Keeps whether the privacy policy was accepted as one boolean in a private SharedPreferences
 * file, so the getter and setter share one file and key.
 */
package com.dalvivik.proconnect.utils

import android.content.Context

object GDPRPreferencesUtils {
    private val PREFS_FILENAME = "com.dalvivik.proconnect.prefs"
    private val PRIVACY_POLICY_ACCEPTING_PREF = "privacy_policy_accepting_pref"

    fun isPrivacyPolicyAccepted(context: Context): Boolean {
        // Returns false until the setter has stored a value.
        return getSharedPreferences(context).getBoolean(PRIVACY_POLICY_ACCEPTING_PREF, false)
    }

    fun setPrivacyPolicyAccessing(context: Context, isAccepted: Boolean) {
        // apply() writes to disk in the background, but later reads in this process see the new
        // value at once.
        getSharedPreferences(context).edit().putBoolean(PRIVACY_POLICY_ACCEPTING_PREF, isAccepted).apply()
    }

    private fun getSharedPreferences(context: Context) =
            context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)
}
