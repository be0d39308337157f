/*
 * Gives typed get and put calls over one private preferences file, opened through the application
 * context, so callers need no Context of their own.
 */
package lib.page.core

import android.content.Context
import android.content.SharedPreferences

/** The app's settings store: one SharedPreferences file for every key. */
object PrefUtil {
    /**
     * This is a getter, not a stored field, so each access fetches the file again.
     */
    private val prefs: SharedPreferences
        get() = BaseApplication2.getAppContext().getSharedPreferences("bible_prefs", Context.MODE_PRIVATE)

    fun getBoolean(key: String, def: Boolean): Boolean = prefs.getBoolean(key, def)
    /**
     * apply() writes to disk in the background and returns at once, but a get right after it
     * already sees the new value.
     */
    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    fun getInt(key: String, def: Int): Int = prefs.getInt(key, def)
    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
    fun getLong(key: String, def: Long): Long = prefs.getLong(key, def)
    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()
    fun getString(key: String, def: String?): String? = prefs.getString(key, def)
    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()
}
