package app.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent

// Branch data only: lets StartupTask compile here. On merge, H7's app/widget/WidgetRefresh.kt replaces this file.
/** Asks every placed widget of this app to redraw. */
fun Context.updateWidgets(force: Boolean) {
    val manager = AppWidgetManager.getInstance(this)
    for (info in manager.getInstalledProvidersForPackage(packageName, null)) {
        val ids = manager.getAppWidgetIds(info.provider)
        if (ids.isNotEmpty()) {
            sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(info.provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids))
        }
    }
}
