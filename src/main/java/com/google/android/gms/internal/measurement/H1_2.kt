package com.google.android.gms.internal.measurement

import executors.BackgroundExecutor
import app.widget.GoalWidgetUpdateTask
import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources

/** The app's own statics that the shrinker merged into this class. */
@Suppress("ClassName")
object H1_2 {
    /** Loads a drawable or mipmap resource, vector drawables included. */
    fun o(context: Context, resId: Int): Drawable? = AppCompatResources.getDrawable(context, resId)

    /**
     * Redraws one placed W2 widget with its goal, off the main thread (the update task reads the
     * database). Called on APPWIDGET_UPDATE and, with fromTimeTick true, on the minute tick.
     */
    @JvmStatic
    fun I(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, fromTimeTick: Boolean) {
        BackgroundExecutor.execute(GoalWidgetUpdateTask(context, appWidgetManager, appWidgetId, 0))
    }
}
