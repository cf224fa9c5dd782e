/*
 * Fills one detail-style goal row. It shows the category name, the whole days since the start
 * date, a total day count with its own plural label, a divider color and an optional icon. The
 * current day count is worked out the same way as in the counter row, but this row has no live
 * counter view.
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
import tech.torbevik.dwa.R
import tech.torbevik.dwa.app.architecture.ui.MainActivity
import androidx.recyclerview.widget.RecyclerView

class GoalDetailViewHolder(view: View) : RecyclerView.ViewHolder(
    view
) {
    var titleView: TextView? = null
    var dayCountView: TextView? = null
    var dayLabelView: TextView? = null
    var totalCountView: TextView? = null
    var totalLabelView: TextView? = null
    var dividerView: View? = null
    var iconView: ImageView? = null

    fun bind(goal: GoalWithStartDate, activity: MainActivity, isRunning: Boolean) {
        var ivIcon = iconView
        var tvTotalDayLabel = totalLabelView
        var tvTotalDayCount = totalCountView
        var vSelected = dividerView
        var tvDayLabel = dayLabelView
        var tvDayCount = dayCountView
        var tvTitle = titleView

        tvTitle?.text = goal.category.name

        //Set count day
        val dateNow: Date = Calendar.getInstance().time

        // This throws if date is null. TimeUnit truncates, so 47 hours counts as 1 day.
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
        // Type 2 selects primary_dark_avoid, and any other type gets primary_dark.
        if (goal.category.type == 2) {
            vSelected?.setBackgroundColor(ContextCompat.getColor(activity, R.color.primary_dark_avoid))
        } else {
            vSelected?.setBackgroundColor(ContextCompat.getColor(activity, R.color.primary_dark))
        }

        //Set total day label
        var totalCount: Int = goal.count
        // The total rises to the current run only for categories without an icon. With count 10
        // and dayCount 14, the total is 14 when showIcon is false and 10 when it is true.
        if (dayCount > goal.count && !goal.category.showIcon) {
            totalCount = dayCount
        }

        tvTotalDayCount?.text = totalCount.toString()

        // The same rule as the day label applies here: a total of 0 uses the plural for 2.
        if (totalCount > 0) {
            tvTotalDayLabel?.apply {
                text = String.format(context.resources.getQuantityString(R.plurals.days, totalCount), "")
            }
        } else {
            tvTotalDayLabel?.apply {
                text = String.format(context.resources.getQuantityString(R.plurals.days, 2), "")
            }
        }

        //Set day count colors when the day count equals the total
        if (dayCount == totalCount) {
            tvDayCount?.setTextColor(ContextCompat.getColor(activity, R.color.primary_text))
            tvTotalDayCount?.setTextColor(ContextCompat.getColor(activity, R.color.primary_text))
        }

        //Set icon visibility
        if (goal.category.showIcon) {
            ivIcon?.visibility = View.VISIBLE
        } else {
            ivIcon?.visibility = View.GONE
        }
    }
}
