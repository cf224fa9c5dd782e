/*
 * Keeps the forced locale in a plain process-wide field and, as a Java-visible static, forwards
 * widget refresh scheduling to WidgetRefreshScheduler.schedule unchanged.
 */
package localization

import android.content.Context
import app.widget.WidgetRefreshScheduler
import java.util.Locale

/**
 * The app-wide forced locale: null means the system locale. Application sets it at start, and every
 * themed screen applies it as an override configuration.
 */
object LocaleHolder {
    /**
     * Lives only in memory, so it is null again after a process restart until Application sets it.
     */
    var locale: Locale? = null

    /**
     * (Re)arms or cancels the alarm that keeps the dynamic widget refresh alive (boot, the widget
     * refresh receiver, app start, a change of the widget update mode); with [force] the widgets
     * are also redrawn now.
     */
    @JvmStatic
    fun scheduleWidgetRefresh(context: Context, force: Boolean) = WidgetRefreshScheduler.schedule(context, force)
}
