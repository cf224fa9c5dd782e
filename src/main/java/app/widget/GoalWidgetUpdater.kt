/*
 * Advances a goal widget to its next goal, records the choice in preferences, then passes each
 * given widget id on for refreshing. Kinds 0 and 1 run the same steps against separate keys, so
 * the two widget types rotate independently. Kind 0 uses CURRENT_GOAL_WIDGET and
 * CURRENT_GOAL_ID_WIDGET, and kind 1 uses the _2 keys. The stored index starts at -1 and moves one
 * step per call. It wraps to 0 when the lookup at the new index finds no goal.
 */
package app.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import app.counter.database.GoalCounterQuery
import app.counter.database.GoalQueries
import app.counter.database.PrefsHelper
import com.google.android.gms.internal.play_billing.p0_2
import functions.Invokable
import helpers.DbUtil
import kotlin.jvm.internal.Ref
import prefs.PreferenceKey
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase_Impl
import tech.torbevik.dwa.app.architecture.ui.widgets.GoalWidget
import tech.torbevik.dwa.app.architecture.ui.widgets.GoalWidget2

class GoalWidgetUpdater : Invokable {
    val kind: Int
    val context: Context
    /**
     * A null list means preferences are still updated but no widget id is passed on.
     */
    val widgetIdsRef: Ref.ObjectRef<*>

    constructor(context: Context, widgetIds: ArrayList<Int>?, kind: Int) {
        this.kind = kind
        this.context = context
        this.widgetIdsRef = Ref.ObjectRef<ArrayList<Int>?>().apply { element = widgetIds }
    }

    override fun invoke(): Any {
        var widgetManager: AppWidgetManager
        if (this.kind == 0) {
            val zeroValue = GoalWidget.zeroValue
            val database: AppDatabase = AppDatabase.helper.getInstance(this.context)
            val goalWidgetKey = PreferenceKey.CURRENT_GOAL_WIDGET
            // A stored -1 means no goal has been shown yet, so the first call uses index 0;
            // otherwise the index moves up one, so a stored 2 gives 3.
            var i = PrefsHelper.getInt(this.context, goalWidgetKey, -1)
            if (i == -1) {
                i = 0
            } else {
                i += 1
            }
            var goalId = DbUtil.execute(database.goalDao().db as AppDatabase_Impl, true, false, GoalCounterQuery(i, 6)) as Int?
            // No goal at this index: query again with the fallback and reset the index
            if (goalId == null) {
                goalId = DbUtil.execute(database.goalDao().db as AppDatabase_Impl, true, false, GoalQueries(4)) as Int?
                i = 0
            }
            // After a wrap, for example stored 4 with no goal at index 5, current becomes 0 and
            // the fallback query's id is what gets stored.
            val current = i
            if (goalId != null) {
                PrefsHelper.setInt(this.context, goalWidgetKey, current)
                PrefsHelper.setInt(this.context, PreferenceKey.CURRENT_GOAL_ID_WIDGET, goalId)
            } else {
                // No goal even from the fallback: the index resets to -1 so the next call starts
                // at 0 again, and 0 is stored as the goal id.
                PrefsHelper.setInt(this.context, goalWidgetKey, -1)
                PrefsHelper.setInt(this.context, PreferenceKey.CURRENT_GOAL_ID_WIDGET, 0)
            }
            if (this.widgetIdsRef.element != null) {
                widgetManager = AppWidgetManager.getInstance(this.context)
                val iterator = (this.widgetIdsRef.element as ArrayList<*>).iterator()
                while (iterator.hasNext()) {
                    // Each element is read as a Number and converted, then passed with the one
                    // shared AppWidgetManager and false.
                    val next: Int = (iterator.next() as Number).toInt()
                    p0_2.u(this.context, widgetManager, next, false)
                }
            }
            // Returns Unit as the Any result Invokable requires.
            return Unit
        }
        else {
            val zeroValue = GoalWidget2.zeroValue
            val database: AppDatabase = AppDatabase.helper.getInstance(this.context)
            val goalWidgetKey = PreferenceKey.CURRENT_GOAL_WIDGET_2
            // Same rotation as kind 0, but on the second widget's keys, so each widget keeps its
            // own position.
            var i = PrefsHelper.getInt(this.context, goalWidgetKey, -1)
            if (i == -1) {
                i = 0
            } else {
                i += 1
            }
            var goalId = DbUtil.execute(database.goalDao().db as AppDatabase_Impl, true, false, GoalCounterQuery(i, 6)) as Int?
            // No goal at this index: query again with the fallback and reset the index
            if (goalId == null) {
                goalId = DbUtil.execute(database.goalDao().db as AppDatabase_Impl, true, false, GoalQueries(4)) as Int?
                i = 0
            }
            val current = i
            if (goalId != null) {
                PrefsHelper.setInt(this.context, goalWidgetKey, current)
                PrefsHelper.setInt(this.context, PreferenceKey.CURRENT_GOAL_ID_WIDGET_2, goalId)
            } else {
                PrefsHelper.setInt(this.context, goalWidgetKey, -1)
                PrefsHelper.setInt(this.context, PreferenceKey.CURRENT_GOAL_ID_WIDGET_2, 0)
            }
            if (this.widgetIdsRef.element != null) {
                widgetManager = AppWidgetManager.getInstance(this.context)
                val iterator = (this.widgetIdsRef.element as ArrayList<*>).iterator()
                while (iterator.hasNext()) {
                    val next: Int = (iterator.next() as Number).toInt()
                    // For kind 1 the ids go to GoalWidgetRedraw.redrawGoalWidget2 instead, with
                    // the same arguments.
                    GoalWidgetRedraw.redrawGoalWidget2(this.context, widgetManager, next, false)
                }
            }
            return Unit
        }
    }
}
