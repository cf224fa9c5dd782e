/*
 * Each call builds its own SimpleDateFormat, which must not be shared between threads, and fixes
 * Locale.US so digits stay ASCII on any device; malformed text makes parse throw ParseException.
 */
package util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Converts the database's date columns. Dates are stored as text that SQLite's DATE() reads and
 * that sorts in time order.
 */
object DateConverter {
    private const val PATTERN = "yyyy-MM-dd HH:mm:ss.SSS"

    @JvmStatic
    fun toDate(value: String?): Date? = if (value == null) null else SimpleDateFormat(PATTERN, Locale.US).parse(value)

    @JvmStatic
    fun fromDate(date: Date?): String? = if (date == null) null else SimpleDateFormat(PATTERN, Locale.US).format(date)
}
