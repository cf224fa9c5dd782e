/*
 * Logs a message through ErrorLogger, and joins two strings with no separator.
 */
package util

import logging.ErrorLogger

/** The app's own statics that the shrinker merged into this class. */
object Helpers {
    fun report(message: String) = ErrorLogger.log(message)

    fun join(first: String, second: String): String = first + second
}
