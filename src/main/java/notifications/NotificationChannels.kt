/*
 * Builds the app's three NotificationChannel objects from string resources, each with a fixed id
 * and its own importance. Nothing here registers them with NotificationManager; each call returns
 * a new, unregistered channel object. Every builder goes through make, so the name and description
 * are read in the given context's current locale each time a channel is built.
 */
package notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.annotation.RequiresApi
import android.content.Context
import tech.torbevik.dwa.app.R

/**
 * The app's notification channels (API 26+). The ids equal the channel ids the notification
 * builders in NotificationHelper use; creating an existing channel again only updates it.
 */
@RequiresApi(Build.VERSION_CODES.O)
object NotificationChannels {
    /**
     * These strings are the identities Android keys channels on, so changing one creates a
     * separate channel beside the old one rather than renaming it.
     */
    const val CHANNEL_ID = "DWA_Notification_Channel_id"
    const val PROGRESS_CHANNEL_ID = "DWA_Notification_progress_Channel_id"
    const val OPTIMIZATION_CHANNEL_ID = "DWA_Notification_optimization_Channel_id"

    /** Nothing to prepare: the channels are built on demand. */
    fun init() {}

    /** General notifications (new version). */
    fun channel(context: Context): NotificationChannel =
        make(context, CHANNEL_ID, R.string.notification_channel_name, R.string.notification_channel_description,
            NotificationManager.IMPORTANCE_DEFAULT)

    /** The daily progress notification and milestone notifications. */
    fun progressChannel(context: Context): NotificationChannel =
        make(context, PROGRESS_CHANNEL_ID, R.string.notification_progress_channel_name,
            R.string.notification_progress_channel_description, NotificationManager.IMPORTANCE_DEFAULT)

    /** The short foreground work of AppOptimizationService. */
    fun optimizationChannel(context: Context): NotificationChannel =
        make(context, OPTIMIZATION_CHANNEL_ID, R.string.notification_optimization_channel_name,
            R.string.notification_optimization_channel_description, NotificationManager.IMPORTANCE_LOW)

    /**
     * Both texts are resolved through the given context. An unknown resource id makes getString
     * throw, so a bad id fails when the channel is built.
     */
    private fun make(context: Context, id: String, nameResId: Int, descriptionResId: Int, importance: Int): NotificationChannel {
        return NotificationChannel(id, context.getString(nameResId), importance).apply {
            description = context.getString(descriptionResId)
        }
    }
}
