/*
 * Stores one string in RechargePrefs' shared preferences, and apply writes it to disk in the
 * background.
 */
package app.listeners2

import app.config.RechargePrefs

/**
 * Writes one string into the app's preferences.
 */
object PrefsWriter {
    @JvmStatic
    fun write(key: String, value: String) {
        RechargePrefs.sharedPreferences.edit().putString(key, value).apply()
    }
}
