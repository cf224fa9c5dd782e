package compat

import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.content.ContextCompat

// androidx.core's notification and context classes under the names NotificationHelper and
// AppOptimizationReceiver use.

typealias NotificationBuilder = NotificationCompat.Builder

typealias TextStyle = NotificationCompat.BigTextStyle

typealias InboxStyle = NotificationCompat.MessagingStyle

typealias InboxMessage = NotificationCompat.MessagingStyle.Message

/** Builds the Person of a message (its name, icon and key). */
typealias InboxBuilder = Person.Builder

/** `startForegroundService(context, intent)`. */
typealias ServiceStarter = ContextCompat
