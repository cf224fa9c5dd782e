package com.google.android.gms.internal.measurement

import executors.BackgroundExecutor
import app.widget.GoalWidgetUpdateTask
import android.content.Context
import android.appwidget.AppWidgetManager
import androidx.sqlite.execSQL

/** The app's own statics that the shrinker merged into this class. */
@Suppress("ClassName")
object Q1_2 {
    /** Runs one SQL statement on the connection. */
    @JvmStatic
    fun h(connection: androidx.sqlite.SQLiteConnection, sql: String) = connection.execSQL(sql)

    /**
     * Redraws one placed W3 widget with its goal, off the main thread (the update task reads the
     * database). Called on APPWIDGET_UPDATE and, with fromTimeTick true, on the minute tick.
     */
    @JvmStatic
    fun z(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, fromTimeTick: Boolean) {
        BackgroundExecutor.execute(GoalWidgetUpdateTask(context, appWidgetManager, appWidgetId, 1))
    }
}
