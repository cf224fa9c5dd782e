/*
 * Works out a locale from two stored preferences and the system locale, applies it as the default
 * and to the application's resources, then starts the intent as a fresh task and finishes the
 * calling activity.
 */
package app.language

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import app.counter.database.PrefsHelper
import localization.LocaleHolder
import prefs.PreferenceKey
import tech.torbevik.dwa.app.R
import java.util.Locale

/** The restart of the app's screens that a new language or theme needs. */
object AppRestarter {
    /**
     * Restarts the app's screens with [intent] after a language or theme change. The stored language is
     * applied again as a fresh start of the app would apply it; the process itself stays alive.
     */
    fun restart(context: Context, intent: Intent) {
        val systemLocale = ConfigurationCompat.getLocales(Resources.getSystem().configuration).get(0) ?: Locale.getDefault()
        // A Norwegian system locale (no, nb or nn) becomes nb, and any other leaves locale null,
        // which means following the system locale.
        var locale: Locale? =
            if (systemLocale.language == "no" || systemLocale.language == "nb" || systemLocale.language == "nn") Locale("nb") else null
        // A manual choice overrides that pick, and its stored code is lowercased: "NB" becomes
        // Locale("nb").
        if (!PrefsHelper.getBoolean(context, PreferenceKey.SET_APP_LANGUAGE_AUTOMATICALLY, true)) {
            val language = PrefsHelper.getString(context, PreferenceKey.CHOSEN_APP_LANGUAGE, context.getString(R.string.s59))
            locale = Locale(language.lowercase(Locale.ROOT))
        }
        // LocaleHolder keeps null when the system is followed, while the default and the
        // configuration always get a concrete locale.
        LocaleHolder.locale = locale
        val applied = locale ?: systemLocale
        Locale.setDefault(applied)
        val resources = context.applicationContext.resources
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(applied)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)

        // NEW_TASK with CLEAR_TASK drops the current back stack, so the screens restart under the
        // new configuration; NEW_TASK also lets a non-activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
        if (context is Activity) {
            context.finish()
        }
    }
}
