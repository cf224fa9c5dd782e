/*
 * Composes one sentence from string resources and hands it to the system share chooser. It then
 * logs an analytics event naming the screen the share came from.
 */
package share

import android.app.Activity
import android.content.Context
import android.content.Intent
import analytics.AnalyticsLogger
import enums.Category
import model.Level
import tech.torbevik.dwa.app.R
import java.text.DateFormat
import java.util.Date

/**
 * Shares a goal's record as text (ACTION_SEND chooser): its title, the days, the level reached and,
 * for a finished run, the day it ended.
 */
object ShareHelper {

    /** From the goal detail screen ([fromDetail] true) or the record tab. */
    @JvmStatic
    fun shareRecord(context: Context, title: String?, category: Category, days: Int, level: Int, endDate: Date?, fromDetail: Boolean) {
        val res = context.resources
        // The day count both picks the plural form and fills the placeholder as text.
        val dayText = res.getQuantityString(R.plurals.day_counter, days, days.toString())
        // Level is 1-based and clamped into the enum's range. Level 3 picks index 2; with n
        // levels, 0 or below maps to the first level and anything above n to the last.
        val levelName = res.getString(Level.values()[(level - 1).coerceIn(0, Level.values().size - 1)].titleRes)
        // A null or empty title falls back to the app name.
        val goal = if (title.isNullOrEmpty()) res.getString(R.string.app_name) else title
        var text = res.getString(
            if (category == Category.FollowUp) R.string.share_record_follow_up else R.string.share_record_avoid,
            goal, dayText, levelName
        )
        if (endDate != null) {
            // The end date is formatted in the default locale's short date style and appended
            // after a space.
            text += " " + res.getString(R.string.share_record_ended, DateFormat.getDateInstance(DateFormat.SHORT).format(endDate))
        }
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, res.getString(R.string.app_name))
            putExtra(Intent.EXTRA_TEXT, text)
        }
        val chooser = Intent.createChooser(send, res.getString(R.string.share_record_title))
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
        // The event is logged after the chooser starts, so an exception from startActivity skips
        // it.
        AnalyticsLogger(context, 0).logEvent("ACTION_ShareRecord", if (fromDetail) "S: Detail" else "S: Record")
    }
}
