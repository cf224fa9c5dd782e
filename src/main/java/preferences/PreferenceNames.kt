package preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * The default preference file (the one the settings screen writes), under the names the callers use.
 * androidx's getDefaultSharedPreferencesName is private, so the name comes from the platform class,
 * which gives the same "<package>_preferences".
 */
object PreferenceNames {
    @Suppress("DEPRECATION")
    fun getDefaultSharedPreferencesName(ctx: Context): String =
        android.preference.PreferenceManager.getDefaultSharedPreferencesName(ctx)

    fun defaultName(ctx: Context): String = getDefaultSharedPreferencesName(ctx)

    fun forContext(ctx: Context): String = getDefaultSharedPreferencesName(ctx)

    fun getPreferences(ctx: Context): SharedPreferences =
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx)
}
