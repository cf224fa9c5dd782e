/*
 * Subclasses of androidx.core's notification builder, styles and Person builder that expose their
 * setters as Kotlin properties. Each assignment stores the value in its own field and forwards it
 * to the real setter, so reading it back returns what was assigned, not what the builder kept.
 */
package compat

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.graphics.drawable.IconCompat

// androidx.core's notification builder, styles and person builder as NotificationHelper uses them:
// thin subclasses whose fields NotificationHelper writes by name (each field goes to the real class's
// public setter); it also reads the builder's static text limit.

/** NotificationCompat.Builder; fromHtml is its own limit on the length of a text. */
class NotificationBuilder(context: Context, channelId: String) : NotificationCompat.Builder(context, channelId) {
    var contentTitle: CharSequence? = null
        /**
         * Without the JvmName, Kotlin would name this setter setContentTitle(CharSequence), the
         * same JVM signature as the inherited builder method, so the two would clash.
         */
        @JvmName("assignContentTitle") set(value) { field = value; setContentTitle(value) }

    var contentText: CharSequence? = null
        @JvmName("assignContentText") set(value) { field = value; setContentText(value) }

    var contentIntent: PendingIntent? = null
        @JvmName("assignContentIntent") set(value) { field = value; setContentIntent(value) }

    var color: Int
        /**
         * Has no backing field: color reads from and writes to the builder itself.
         */
        @JvmName("colorValue") get() = getColor()
        @JvmName("assignColor") set(value) { setColor(value) }

    /** Sets or clears one of the flags the builder has a setter for (auto-cancel, ongoing, alert once). */
    fun setFlag(mask: Int, value: Boolean) {
        // Only these three masks do anything; any other mask is silently ignored.
        when (mask) {
            Notification.FLAG_AUTO_CANCEL -> setAutoCancel(value)
            Notification.FLAG_ONGOING_EVENT -> setOngoing(value)
            Notification.FLAG_ONLY_ALERT_ONCE -> setOnlyAlertOnce(value)
        }
    }

    companion object {
        /**
         * Parses nothing: it only applies the builder's length limit to the text.
         */
        fun fromHtml(text: CharSequence?): CharSequence? = limitCharSequenceLength(text)
    }
}

/** NotificationCompat.BigTextStyle with its big content title and summary text as properties. */
class BigTextStyle : NotificationCompat.BigTextStyle() {
    var bigContentTitle: CharSequence? = null
        @JvmName("assignBigContentTitle") set(value) { field = value; setBigContentTitle(value) }

    var summary: CharSequence? = null
        set(value) { field = value; setSummaryText(value) }

    /** The builder the style is set on (none until setStyle). */
    val builder: NotificationCompat.Builder? get() = mBuilder
}

/** NotificationCompat.MessagingStyle for a user (built from its Person builder). */
class MessagingStyle(user: PersonBuilder) : NotificationCompat.MessagingStyle(user.build()) {
    /**
     * Has no backing field, so it goes straight to the style's group flag. The user was built
     * once, at construction, so later changes to its PersonBuilder never reach the style.
     */
    var groupConversation: Boolean
        get() = isGroupConversation
        @JvmName("assignGroupConversation") set(value) { setGroupConversation(value) }

    /** The builder the style is set on (none until setStyle). */
    val builder: NotificationCompat.Builder? get() = mBuilder
}

/**
 * An alias for Message, plus a factory of the same name that takes a PersonBuilder and builds the
 * sender again on every call.
 */
typealias Message = NotificationCompat.MessagingStyle.Message

/** A message from the person the builder describes. */
fun Message(text: CharSequence, timestamp: Long, sender: PersonBuilder) = Message(text, timestamp, sender.build())

/** Person.Builder with the person's name, icon, uri, key, bot and important flags as properties. */
class PersonBuilder : Person.Builder() {
    // Calling the inherited setName and the other setters directly bypasses these fields, and the
    // properties would then read stale values.
    var name: CharSequence? = null
        @JvmName("assignName") set(value) { field = value; setName(value) }

    var icon: IconCompat? = null
        @JvmName("assignIcon") set(value) { field = value; setIcon(value) }

    var uri: String? = null
        @JvmName("assignUri") set(value) { field = value; setUri(value) }

    var key: String? = null
        @JvmName("assignKey") set(value) { field = value; setKey(value) }

    // The default is false, so the property reads false until it is assigned.
    var bot: Boolean = false
        @JvmName("assignBot") set(value) { field = value; setBot(value) }

    var important: Boolean = false
        @JvmName("assignImportant") set(value) { field = value; setImportant(value) }
}
