/*
 * Both functions resolve the same default preference file: one gives its name through the
 * deprecated platform manager, the other opens it as SharedPreferences through androidx.
 */
package preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * The default preference file (the one the settings screen writes): its name, and the file itself.
 * androidx's getDefaultSharedPreferencesName is private, so the name comes from the platform class,
 * which gives the same "<package>_preferences".
 */
object PreferenceNames {
    @Suppress("DEPRECATION")
    fun getDefaultSharedPreferencesName(ctx: Context): String =
        android.preference.PreferenceManager.getDefaultSharedPreferencesName(ctx)

    fun getPreferences(ctx: Context): SharedPreferences =
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx)
}
