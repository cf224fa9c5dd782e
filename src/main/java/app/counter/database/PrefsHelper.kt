/*
 * Every accessor opens the same private preference file on each call, so any context of the app
 * reaches the same values. The PreferenceKey overloads only pass key.name on. getIntByName and
 * putIntByName take a raw name, for int keys built outside PreferenceKey.
 */
package app.counter.database

import android.content.Context
import android.content.SharedPreferences
import prefs.PreferenceKey

/**
 * Reads and writes the app's own preference file "DWA_PREFS", keyed by [PreferenceKey.name]. Writes
 * commit at once, since a restart or another component may read the value right after.
 */
object PrefsHelper {
    private fun prefs(ctx: Context): SharedPreferences =
        ctx.getSharedPreferences("DWA_PREFS", Context.MODE_PRIVATE)

    fun getBoolean(ctx: Context, key: PreferenceKey, defValue: Boolean): Boolean =
        prefs(ctx).getBoolean(key.name, defValue)

    fun setBoolean(ctx: Context, key: PreferenceKey, value: Boolean) {
        prefs(ctx).edit().putBoolean(key.name, value).commit()
    }

    /**
     * Falls back to defValue even when the stored lookup yields null, so this overload never
     * returns null.
     */
    fun getString(ctx: Context, key: PreferenceKey, defValue: String): String =
        prefs(ctx).getString(key.name, defValue) ?: defValue

    /**
     * Returns null when the key was never set, so callers can tell an unset key apart from any
     * default.
     */
    fun getString(ctx: Context, key: PreferenceKey): String? = prefs(ctx).getString(key.name, null)

    fun setString(ctx: Context, key: PreferenceKey, value: String) {
        prefs(ctx).edit().putString(key.name, value).commit()
    }

    fun getInt(ctx: Context, key: PreferenceKey, defValue: Int): Int = getIntByName(defValue, ctx, key.name)

    fun setInt(ctx: Context, key: PreferenceKey, value: Int) = putIntByName(value, ctx, key.name)

    fun getIntByName(defValue: Int, ctx: Context, name: String): Int = prefs(ctx).getInt(name, defValue)

    fun putIntByName(value: Int, ctx: Context, name: String) {
        prefs(ctx).edit().putInt(name, value).commit()
    }
}
