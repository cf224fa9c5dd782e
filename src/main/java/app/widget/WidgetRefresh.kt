/*
 * Two ways into widget refreshing. updateWidgets only queues the redraw job. The scheduler arms or
 * cancels a one-shot alarm, depending on the update mode and on whether any widget is placed, and
 * can also queue a redraw.
 */
package app.widget

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import app.counter.database.PrefsHelper
import prefs.PreferenceKey
import tech.torbevik.dwa.app.receivers.WidgetsUpdateReceiver
import tech.torbevik.dwa.app.services.WidgetUpdateJobIntentService

/** Queues the widget-refresh job, which redraws every placed widget. */
fun Context.updateWidgets(force: Boolean) {
    WidgetUpdateJobIntentService.enqueueWork(this)
}

/**
 * Keeps the per-minute widget refresh alive in the dynamic update mode (WIDGET_UPDATE_MODE 2): the
 * minute-tick and screen-on receivers only live as long as the process, so while a widget is placed
 * an alarm wakes WidgetsUpdateReceiver, which registers them again and re-arms the alarm. In the
 * default mode (1) the alarm is cancelled and the widgets follow their own update period.
 */
object WidgetRefreshScheduler {
    /**
     * Arming and cancelling both build an identical PendingIntent (the same request code and the
     * same explicit intent), so cancel finds the alarm that set armed.
     */
    private const val REQUEST_CODE = 104
    private const val INTERVAL_MILLIS = AlarmManager.INTERVAL_FIFTEEN_MINUTES

    @JvmStatic
    fun schedule(context: Context, force: Boolean) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pendingIntent = PendingIntent.getBroadcast(
            context, REQUEST_CODE, Intent(context, WidgetsUpdateReceiver::class.java),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        )
        // A missing preference reads as 1, the default mode, so the alarm stays off until mode 2
        // has been stored.
        val dynamic = context.getSharedPreferences("DWA_PREFS", Context.MODE_PRIVATE).getInt("WIDGET_UPDATE_MODE", 1) == 2
        val anyWidget = PrefsHelper.getBoolean(context, PreferenceKey.WIDGET_ENABLED, false) ||
                PrefsHelper.getBoolean(context, PreferenceKey.WIDGET_2_ENABLED, false) ||
                PrefsHelper.getBoolean(context, PreferenceKey.WIDGET_3_ENABLED, false) ||
                PrefsHelper.getBoolean(context, PreferenceKey.WIDGET_4_ENABLED, false)
        if (dynamic && anyWidget) {
            // set is one-shot and, from API 19, inexact, so it fires about fifteen minutes later
            // or after, even while the device sleeps. The receiver must call schedule again to
            // keep the chain going.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + INTERVAL_MILLIS, pendingIntent)
        } else {
            alarmManager.cancel(pendingIntent)
        }
        if (force) {
            // force queues a redraw in every mode, even when the alarm was just cancelled.
            WidgetUpdateJobIntentService.enqueueWork(context)
        }
    }
}
