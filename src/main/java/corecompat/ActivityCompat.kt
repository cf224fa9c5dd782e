package corecompat

import android.content.Context

/** androidx.core ActivityCompat and NotificationManagerCompat. */
typealias ActivityCompat = androidx.core.app.ActivityCompat

/** The notification manager of [context] (androidx's constructor is private: this is its from(context)). */
fun NotificationManagerCompat(context: Context): androidx.core.app.NotificationManagerCompat =
    androidx.core.app.NotificationManagerCompat.from(context)
