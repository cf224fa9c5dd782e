/*
 * Feeds a RecyclerView with one header row followed by goal rows. The constructor's isCountMode
 * chooses counter rows or detail rows for every position after the header. onCreateViewHolder
 * inflates the layout for the view type and wires its child views into the holder.
 * onBindViewHolder then fills that holder: the header gets a string resource, and goal rows call
 * the holder's bind and get click and long-click listeners that carry the position and this
 * adapter. The shared isPaused flag is read only at bind time, so a change shows once rows are
 * rebound, for example through refresh.
 */
package app.goal.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import app.detail.GoalItemClickListener
import app.counter.database.models.GoalWithStartDate
import crash.CrashReporter
import tech.torbevik.dwa.R
import tech.torbevik.dwa.app.architecture.ui.MainActivity
import androidx.recyclerview.widget.RecyclerView

class GoalAdapter(
    val goals: MutableList<GoalWithStartDate?>,
    val activity: MainActivity,
    val listener: ((Any?) -> Unit)?,
    val widgetListener: ((Any?) -> Unit)?,
    val isCountMode: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var isPaused: Boolean = false
    /**
     * paused and pausedStatus both read and write isPaused; the JvmName renames stop paused's JVM
     * setter from clashing with the setPaused setter that isPaused already generates.
     */
    var paused: Boolean
        @JvmName("getPausedAlias") get() = isPaused
        @JvmName("setPausedAlias") set(value) { isPaused = value }
    var pausedStatus: Boolean
        get() = isPaused
        set(value) { isPaused = value }

    /** Redraws every row (brings back a row swiped away when its deletion was not confirmed). */
    fun refresh() = notifyDataSetChanged()

    /**
     * The header counts as an item, so index 0 of goals fills the header slot and is never bound
     * as a goal; a list of 5 entries shows the header plus 4 goal rows.
     */
    override fun getItemCount(): Int {
        return goals.size
    }

    // Item view type: the first row is the header, the rest are counter or detail rows
    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> {
                TYPE_HEADER
            }
            isCountMode -> {
                TYPE_COUNTER
            }
            else -> {
                TYPE_DETAIL
            }
        }
   }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder.itemView
        try {
            // Holders are marked non-recyclable, so a bound holder is not put back in the pool for
            // reuse at another position.
            holder.setIsRecyclable(false)
            if (holder is GoalCountViewHolder || holder is GoalDetailViewHolder) {
                // The bound check and the safe call skip a row whose position is past the list or
                // whose entry is null, leaving it unbound.
                val goal = if (position < goals.size) goals[position] else null
                goal?.apply {
                    when (holder) {
                        is GoalCountViewHolder -> {
                            holder.bind(this, activity, !isPaused)
                        }
                        is GoalDetailViewHolder -> {
                            holder.bind(this, activity, !isPaused)
                        }
                    }

                    itemView.setOnClickListener(GoalItemClickListener(position, 1, this@GoalAdapter))
                    itemView.setOnLongClickListener(PositionLongClickListener(position, this@GoalAdapter))
                }
            } else if (holder is GoalHeaderViewHolder) {
                val headerTitle = activity.resources.getString(R.string.goal_list_header_title)
                holder.titleView?.text = headerTitle
            }
        } catch (ex: Exception) {
            // Any failure while binding is reported and swallowed, so the row stays as far as it
            // was filled and the list keeps working.
            CrashReporter.report(Exception("GoalAdapter: Error on onBindViewHolder.", ex))
        }
   }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than counter or detail falls through to the header layout.
        if (viewType == TYPE_COUNTER) {
            val view = inflater.inflate(R.layout.item_goal_counter, parent, false)
            return  GoalCountViewHolder(view).apply {
                titleView = view.findViewById(R.id.tv_goal_title)
                dayCountView = view.findViewById(R.id.tv_day_count)
                dayLabelView = view.findViewById(R.id.tv_day_label)
                countUpView = view.findViewById(R.id.cv_counter)
                dividerView = view.findViewById(R.id.v_selected)
                iconView = view.findViewById(R.id.iv_goal_icon)
            }
        } else if (viewType == TYPE_DETAIL) {
            val view = inflater.inflate(R.layout.item_goal_detail, parent, false)
            return  GoalDetailViewHolder(view).apply {
                titleView = view.findViewById(R.id.tv_goal_title)
                dayCountView = view.findViewById(R.id.tv_day_count)
                dayLabelView = view.findViewById(R.id.tv_day_label)
                totalCountView = view.findViewById(R.id.tv_total_day_count)
                totalLabelView = view.findViewById(R.id.tv_total_day_label)
                dividerView = view.findViewById(R.id.v_selected)
                iconView = view.findViewById(R.id.iv_goal_icon)
            }
        } else {
            val view = inflater.inflate(R.layout.item_goal_header, parent, false)
            return  GoalHeaderViewHolder(view).apply {
                titleView = view.findViewById(R.id.tv_goal_title)
            }
        }
    }

    private companion object {
        const val TYPE_HEADER = 0
        const val TYPE_COUNTER = 1
        const val TYPE_DETAIL = 2
    }

}
