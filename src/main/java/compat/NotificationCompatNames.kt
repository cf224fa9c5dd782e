package compat

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.graphics.drawable.IconCompat

// androidx.core's notification and context classes under the names NotificationHelper and
// AppOptimizationReceiver use. The builder and styles are thin subclasses: NotificationHelper writes
// their fields by name and reads the builder's static text limit, and each field goes to the real
// class's public setter.

/** NotificationCompat.Builder; fromHtml is its own limit on the length of a text. */
class NotificationBuilder(context: Context, channelId: String) : NotificationCompat.Builder(context, channelId) {
    var contentTitle: CharSequence? = null
        @JvmName("assignContentTitle") set(value) { field = value; setContentTitle(value) }

    var contentText: CharSequence? = null
        @JvmName("assignContentText") set(value) { field = value; setContentText(value) }

    var contentIntent: PendingIntent? = null
        @JvmName("assignContentIntent") set(value) { field = value; setContentIntent(value) }

    var color: Int
        @JvmName("colorValue") get() = getColor()
        @JvmName("assignColor") set(value) { setColor(value) }

    /** Sets or clears one of the flags the builder has a setter for (auto-cancel, ongoing, alert once). */
    fun setFlag(mask: Int, value: Boolean) {
        when (mask) {
            Notification.FLAG_AUTO_CANCEL -> setAutoCancel(value)
            Notification.FLAG_ONGOING_EVENT -> setOngoing(value)
            Notification.FLAG_ONLY_ALERT_ONCE -> setOnlyAlertOnce(value)
        }
    }

    companion object {
        fun fromHtml(text: CharSequence?): CharSequence? = limitCharSequenceLength(text)
    }
}

/** NotificationCompat.BigTextStyle: bigTitle and summary are its big content title and summary text. */
class TextStyle : NotificationCompat.BigTextStyle() {
    var bigTitle: CharSequence? = null
        set(value) { field = value; setBigContentTitle(value) }

    var summary: CharSequence? = null
        set(value) { field = value; setSummaryText(value) }

    /** The builder the style is set on (none until setStyle). */
    val builder: NotificationCompat.Builder? get() = mBuilder
}

/** NotificationCompat.MessagingStyle for a user (built from its Person builder); expanded is a group conversation. */
class InboxStyle(user: InboxBuilder) : NotificationCompat.MessagingStyle(user.build()) {
    var expanded: Boolean
        get() = isGroupConversation
        set(value) { setGroupConversation(value) }

    /** The builder the style is set on (none until setStyle). */
    val builder: NotificationCompat.Builder? get() = mBuilder
}

typealias InboxMessage = NotificationCompat.MessagingStyle.Message

/** A message from the person the builder describes. */
fun InboxMessage(text: CharSequence, timestamp: Long, sender: InboxBuilder) = InboxMessage(text, timestamp, sender.build())

/** Builds the Person of a message: title = name, icon, action = uri, key, visible = bot, silent = important. */
class InboxBuilder : Person.Builder() {
    var title: CharSequence? = null
        set(value) { field = value; setName(value) }

    var icon: IconCompat? = null
        @JvmName("assignIcon") set(value) { field = value; setIcon(value) }

    var action: String? = null
        set(value) { field = value; setUri(value) }

    var key: String? = null
        @JvmName("assignKey") set(value) { field = value; setKey(value) }

    var visible: Boolean = false
        set(value) { field = value; setBot(value) }

    var silent: Boolean = false
        set(value) { field = value; setImportant(value) }
}
