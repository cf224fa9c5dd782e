package app.tasks

import android.os.LocaleList
import java.util.Locale

/** The first (primary) locale of a configuration's locale list, under the names the callers use. */
object LocaleCompat {
    fun getPrimaryLocale(locales: LocaleList): Locale = locales.get(0)

    fun primaryLocale(locales: LocaleList): Locale = getPrimaryLocale(locales)

    fun firstLocale(locales: LocaleList): Locale = getPrimaryLocale(locales)

    fun first(locales: LocaleList): Locale = getPrimaryLocale(locales)
}
