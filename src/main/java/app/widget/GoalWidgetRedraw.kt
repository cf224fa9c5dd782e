/*
 * Three entry points, one per widget layout, each annotated @JvmStatic so Java callers reach them
 * without INSTANCE. Each one queues a GoalWidgetUpdateTask on the background executor with its own
 * kind (0, 1 or 2; p0_2.u uses 3 for W1) and returns at once.
 */
package app.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import executors.BackgroundExecutor

/**
 * Redraws one placed widget with its goal, off the main thread (the update task reads the
 * database). Called on APPWIDGET_UPDATE and, with fromTimeTick true, on the minute tick.
 */
object GoalWidgetRedraw {
    /** A GoalWidget2 (W2) widget. */
    @JvmStatic
    fun redrawGoalWidget2(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, fromTimeTick: Boolean) {
        // Nothing is deduplicated: two calls for the same widget id queue two separate tasks.
        BackgroundExecutor.execute(GoalWidgetUpdateTask(context, appWidgetManager, appWidgetId, 0))
    }

    /** A GoalWidget3 (W3) widget. */
    @JvmStatic
    fun redrawGoalWidget3(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, fromTimeTick: Boolean) {
        BackgroundExecutor.execute(GoalWidgetUpdateTask(context, appWidgetManager, appWidgetId, 1))
    }

    /** A GoalWidget4 (W4) widget. */
    @JvmStatic
    fun redrawGoalWidget4(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, fromTimeTick: Boolean) {
        BackgroundExecutor.execute(GoalWidgetUpdateTask(context, appWidgetManager, appWidgetId, 2))
    }
}
