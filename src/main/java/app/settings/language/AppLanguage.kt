/*
 * Two languages, each pairing a lowercase code with the string resource that labels it in the
 * list.
 */
package app.settings.language

import androidx.annotation.StringRes
import tech.torbevik.dwa.app.R

/**
 * The languages the app can be switched to. Each constant's name is its code in upper case, the
 * form stored under CHOSEN_APP_LANGUAGE and held by the default_language string.
 */
enum class AppLanguage(val code: String, @StringRes val labelRes: Int) {
    EN("en", R.string.language_english),
    NB("nb", R.string.language_norwegian_bokmal)
}
