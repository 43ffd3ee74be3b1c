/*
 * Stores two nullable IDs as strings in the app's default SharedPreferences: the current one and
 * the one from the last login. Each accessor looks the preferences up again rather than caching
 * them. Writes use apply(), so they reach disk asynchronously but are visible to reads in the same
 * process at once.
 */
package net.brisavik.android.auth.util

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

class SharedPreferencesUtils {

    companion object {

        /**
         * These key names locate values already saved on the device, so renaming them makes those
         * values unreachable.
         */
        private const val CAP_ID = "cap_id"
        private const val LAST_LOG_IN_CAP_ID = "last_log_in_cap_id"

        private fun getSharedPreferences(context: Context): SharedPreferences {
            return PreferenceManager.getDefaultSharedPreferences(context)
        }

        fun getCapId(context: Context): String? {
            val sp = getSharedPreferences(context)
            // Returns null when nothing has been saved under this key.
            return sp.getString(CAP_ID, null)
        }

        fun getLastLogInCapId(context: Context): String? {
            val sp = getSharedPreferences(context)
            return sp.getString(LAST_LOG_IN_CAP_ID, null)
        }

        fun removeCapId(context: Context) {
            getSharedPreferences(context).edit().remove(CAP_ID).apply()
        }

        fun removeLastLogInCapId(context: Context) {
            getSharedPreferences(context).edit().remove(LAST_LOG_IN_CAP_ID).apply()
        }

        /**
         * Passing null to putString removes the key, which has the same effect as removeCapId.
         */
        fun saveCapId(context: Context, capId: String?) {
            getSharedPreferences(context).edit().putString(CAP_ID, capId).apply()
        }

        fun saveLastLogInCapId(context: Context, capId: String?) {
            getSharedPreferences(context).edit().putString(LAST_LOG_IN_CAP_ID, capId).apply()
        }
    }
}
