package localization

import android.app.Activity
import android.content.Context
import app.widget.WidgetRefreshScheduler
import java.util.Locale

/**
 * The app-wide forced locale: null means the system locale. Application sets it at start, and every
 * themed screen applies it as an override configuration.
 */
object LocaleHolder {
    var locale: Locale? = null

    /**
     * (Re)arms or cancels the alarm that keeps the dynamic widget refresh alive (boot, the widget
     * refresh receiver, app start); with [force] the widgets are also redrawn now.
     */
    @JvmStatic
    fun applyLocale(context: Context, force: Boolean) = WidgetRefreshScheduler.schedule(context, force)

    /** The widget update mode changed: the same re-planning as [applyLocale]. */
    @JvmStatic
    fun markChanged(activity: Activity, force: Boolean) = WidgetRefreshScheduler.schedule(activity, force)
}
