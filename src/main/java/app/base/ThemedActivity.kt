/*
 * Applies a saved locale and a two-layer theme to every activity that extends this class, then
 * records that activity as the application's current one. The constructor-time block overrides the
 * configuration locale from LocaleHolder. onCreate picks a base theme from the dark-mode flag in
 * the default preferences, lays a colour style from "DWA_PREFS" over it, and only then calls
 * super.onCreate. onResume records the activity again, so Application.currentActivity follows
 * whichever activity comes to the front.
 */
package app.base

import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import android.preference.PreferenceManager
import localization.LocaleHolder
import tech.torbevik.dwa.R
import tech.torbevik.dwa.app.Application

abstract class ThemedActivity : AppCompatActivity() {
    /**
     * Runs in the constructor, before any resources exist, because an override configuration can
     * only be applied before the context creates its resources; with a null locale the system
     * locale stays.
     */
    init {
        if (LocaleHolder.locale != null) {
            val cfg = Configuration()
            cfg.setLocale(LocaleHolder.locale)
            applyOverrideConfiguration(cfg)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val sharedPefs = getSharedPreferences(
            PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE
        )
        val darkModeOn = sharedPefs.getBoolean(
            getString(R.string.dark_mode_on),
            false
        )

        // A missing dark-mode key reads as false, which selects Theme_DWA_NoActionBar.
        if (darkModeOn) {
            setTheme(tech.torbevik.dwa.R.style.Base_Theme_MainFoundation)
        } else {
            setTheme(tech.torbevik.dwa.R.style.Theme_DWA_NoActionBar)
        }

        theme.let { theme ->
            val prefs: SharedPreferences =
                getSharedPreferences("DWA_PREFS", MODE_PRIVATE)

            // applyStyle with force true overwrites matching attributes of the base theme; a
            // missing key defaults to "Black", and an unknown name matches no branch, leaving only
            // the base theme.
            when (prefs.getString("APP_CURRENT_THEME", "Black")) {
                "Black" -> theme.applyStyle(R.style.Theme_DWA_Black, true)
                "Default" -> theme.applyStyle(R.style.Theme_DWA_Default, true)

                "Red" -> theme.applyStyle(R.style.Theme_DWA_Red, true)
                "Red2" -> theme.applyStyle(R.style.Theme_DWA_Red2, true)
                "Red3" -> theme.applyStyle(R.style.Theme_DWA_Red3, true)

                "Green" -> theme.applyStyle(R.style.Theme_DWA_Green, true)
                "Green2" -> theme.applyStyle(R.style.Theme_DWA_Green2, true)
                "Green3" -> theme.applyStyle(R.style.Theme_DWA_Green3, true)

                "Blue" -> theme.applyStyle(R.style.Theme_DWA_Blue, true)
                "Blue2" -> theme.applyStyle(R.style.Theme_DWA_Blue2, true)
                "Blue3" -> theme.applyStyle(R.style.Theme_DWA_Blue3, true)

                "Orange" -> theme.applyStyle(R.style.Theme_DWA_Orange, true)
                "Orange2" -> theme.applyStyle(R.style.Theme_DWA_Orange2, true)

                "Gray" -> theme.applyStyle(R.style.Theme_DWA_Gray, true)
                "Gray2" -> theme.applyStyle(R.style.Theme_DWA_Gray2, true)
            }

            // Called after setTheme so views inflated during creation already use the chosen
            // theme.
            super.onCreate(savedInstanceState)
            Application.currentActivity = this
        }
    }

    override fun onResume() {
        super.onResume()

        Application.currentActivity = this
    }
}
