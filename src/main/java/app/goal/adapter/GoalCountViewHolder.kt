/*
 * Fills one counter-style goal row. It shows the category name, the whole days since the goal's
 * start date with a plural day label, a divider color taken from the category type, a running or
 * paused count-up view and an optional icon. bind expects the adapter to have set the holder's
 * view fields first, and it skips any field that is still null.
 */
package app.goal.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.counter.database.models.GoalWithStartDate
import enums.Category
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import crash.CrashReporter
import tech.torbevik.countview.CountUpView
import tech.torbevik.dwa.R
import tech.torbevik.dwa.app.architecture.ui.MainActivity
import androidx.recyclerview.widget.RecyclerView

class GoalCountViewHolder(view: View) : RecyclerView.ViewHolder(
    view
) {

    var titleView: TextView? = null
    var dayCountView: TextView? = null
    var dayLabelView: TextView? = null
    var countUpView: CountUpView? = null
    var dividerView: View? = null
    var iconView: ImageView? = null

    fun bind(goal: GoalWithStartDate, activity: MainActivity, isRunning: Boolean) {
        var ivIcon = iconView
        var cvCounter = countUpView
        var vSelected = dividerView
        var tvDayLabel = dayLabelView
        var tvDayCount = dayCountView
        var tvTitle = titleView

        tvTitle?.text = goal.category.name

        //Set count day
        val dateNow: Date = Calendar.getInstance().time

        // date must be non-null. The days are truncated, so 36 hours gives 1, and a start date in
        // the future gives 0 or less.
        val diff: Long = dateNow.time - goal.date!!.time
        val dayCount = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS).toInt()
        tvDayCount?.text = dayCount.toString()

        //Set day label
        if (dayCount > 0) {
            tvDayLabel?.apply {
                text = String.format(context.resources.getQuantityString(R.plurals.days, dayCount), "")
            }
        } else {
            tvDayLabel?.apply {
                text = String.format(context.resources.getQuantityString(R.plurals.days, 2), "")
            }
        }

        //Set Divider color
        val avoid = Category.Avoid
        // Category type 2 gets the primary_dark_avoid divider, and every other type gets
        // primary_dark.
        if (goal.category.type == 2) {
            vSelected?.setBackgroundColor(ContextCompat.getColor(activity, R.color.primary_dark_avoid))
        } else {
            vSelected?.setBackgroundColor(ContextCompat.getColor(activity, R.color.primary_dark))
        }

        try {
            // A running row gives countFrom the start time. A paused row passes the elapsed
            // milliseconds to showElapsed and then calls startTimer. A failure here is reported
            // and caught, so icon visibility is still set.
            if (isRunning) {
                cvCounter?.countFrom(goal.date!!.time)
            } else {
                cvCounter?.apply {
                    showElapsed(Calendar.getInstance().time.time - goal.date!!.time, true)
                    timer?.startTimer()
                }
            }
        } catch (ex: Exception) {
            CrashReporter.report(Exception("Error setting cvCounter timer.", ex))
        }

        //Set icon visibility
        if (goal.category.showIcon) {
            ivIcon?.visibility = View.VISIBLE
        } else {
            ivIcon?.visibility = View.GONE
        }


    }
}
