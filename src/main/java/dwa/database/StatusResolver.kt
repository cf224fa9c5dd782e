/*
 * Holds no state; enqueueNotificationUpdate just hands the context to
 * NotificationJobIntentService.enqueueWork, and @JvmStatic makes it callable statically from Java.
 */
package dwa.database

import android.content.Context
import tech.torbevik.dwa.app.services.NotificationJobIntentService

/**
 * A merged holder: an instance (any kind) serves only as a lock object; the companion re-plans the
 * notification alarms after a goal was created or changed.
 */
class StatusResolver(@Suppress("UNUSED_PARAMETER") kind: Int) {
    companion object {
        @JvmStatic
        fun enqueueNotificationUpdate(context: Context) = NotificationJobIntentService.enqueueWork(context)
    }
}
