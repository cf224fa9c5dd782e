/*
 * Reads entry 0 of a LocaleList under three names, and offers a blocking shutdown for an executor.
 */
package app.tasks

import android.os.LocaleList
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit

/** The first (primary) locale of a configuration's locale list, under the names the callers use. */
object LocaleCompat {
    /**
     * The two functions below only delegate here, so a change to this one changes all three.
     */
    fun getPrimaryLocale(locales: LocaleList): Locale = locales.get(0)

    fun primaryLocale(locales: LocaleList): Locale = getPrimaryLocale(locales)

    fun firstLocale(locales: LocaleList): Locale = getPrimaryLocale(locales)

    /** Closes [executor]: no new tasks, and waits until the queued ones have run. */
    fun shutdownAndAwaitTermination(executor: ExecutorService) {
        executor.shutdown()
        // awaitTermination returns false when a day passes with tasks still running, so the loop
        // keeps waiting. It leaves only once every task has finished. An interrupt escapes as
        // InterruptedException.
        while (!executor.awaitTermination(1, TimeUnit.DAYS)) continue
    }
}
