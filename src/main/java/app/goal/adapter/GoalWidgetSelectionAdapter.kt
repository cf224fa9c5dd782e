/*
 * Lists goals to choose from in the widget goal selection screen, with one plain row per goal and
 * no header. Each row shows the category name and a divider colored by the category type. A click
 * on a row goes to a GoalItemClickListener built with the row position and this adapter.
 */
package app.goal.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.detail.GoalItemClickListener
import androidx.core.content.ContextCompat
import app.counter.database.models.GoalWithStartDate
import enums.Category
import crash.CrashReporter
import app.counter.database.GoalSelectionListener
import tech.torbevik.dwa.R
import tech.torbevik.dwa.app.architecture.ui.widgets.WidgetGoalSelectionActivity
import androidx.recyclerview.widget.RecyclerView

class GoalWidgetSelectionAdapter(
    val goals: List<GoalWithStartDate>,
    context: WidgetGoalSelectionActivity,
    val listener: GoalSelectionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Kept as a plain Context for the color lookups in onBindViewHolder.
     */
    val context: Context = context

    private val goalViewType = 1

    override fun getItemCount(): Int {
        return goals.size
    }

    override fun getItemViewType(position: Int): Int {
        // There is a single view type, so onCreateViewHolder inflates item_goal without checking
        // viewType.
        return goalViewType
   }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            if (holder is GoalWidgetViewHolder) {
                // Unlike GoalAdapter, position 0 is a goal here; the bound check skips any
                // position outside the list.
                val goal = if (position < goals.size) goals[position] else null
                goal?.apply {
                    val vDivider = holder.dividerView
                    val tvTitle = holder.titleView

                    tvTitle?.text = goal.category.name
                    val avoid = Category.Avoid
                    // Type 2 takes primary_dark_avoid, and other types take primary_dark.
                    if (goal.category.type == 2) {
                        vDivider?.setBackgroundColor(ContextCompat.getColor(context, R.color.primary_dark_avoid))
                    } else {
                        vDivider?.setBackgroundColor(ContextCompat.getColor(context, R.color.primary_dark))
                    }

                    holder.itemView.setOnClickListener(GoalItemClickListener(position, 2, this@GoalWidgetSelectionAdapter))
                }
            }
        } catch (ex: Exception) {
            // A binding failure is reported and the row is left as filled so far.
            CrashReporter.report(Exception("GoalWidgetSelectionAdapter: Error on onBindViewHolder.", ex))
        }
   }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Every row inflates item_goal, and only the title and divider views are looked up.
        val view = inflater.inflate(R.layout.item_goal, parent, false)
        return GoalWidgetViewHolder(view).apply {
            titleView = view.findViewById(R.id.tv_goal_title)
            dividerView = view.findViewById(R.id.v_selected)
        }
    }

}
