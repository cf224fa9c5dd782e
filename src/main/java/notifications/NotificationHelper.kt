/*
 * Schedules, cancels and posts the app's notifications, and also holds a set of static helpers
 * unrelated to notifications. Alarms go to AlarmManager as broadcasts to receiver components. Each
 * scheduler first calls cancelReceiverAlarm, which disables the receiver, and then enables it
 * again. Because of that, the request codes 101, 102 and 300 plus goal id must match across
 * scheduling, cancelling and showing. Each show method creates its channel on Android O and later,
 * builds a styled notification whose tap opens an activity on a back stack, and posts it under a
 * fixed id or a per-goal id. The remaining helpers write size-prefixed fields into a Parcel, cache
 * a thread's context class loader, await a Task from a coroutine, build Bundles, compute scrollbar
 * metrics, parse version strings and guard a view call by API level.
 */
package notifications

import compat.PersonBuilder
import compat.Message
import compat.MessagingStyle
import compat.NotificationBuilder
import compat.BigTextStyle
import validation.SemanticVersion
import errors.ErrorMessage
import tasks.Task
import tasks.TaskImpl
import model.Level
import androidx.core.content.ContextCompat
import executors.DirectExecutor
import androidx.core.graphics.drawable.DrawableCompat
import bundles.BundleSizeHelper
import layout.OrientationMetrics
import preferences.PreferenceNames
import recycler.RecyclerLayoutManager
import recycler.RecyclerState
import notifications.NotificationChannels
import androidx.appcompat.content.res.AppCompatResources
import tech.torbevik.dwa.R
import tech.torbevik.dwa.app.architecture.ui.DetailActivity
import tech.torbevik.dwa.app.architecture.ui.SplashActivity
import tech.torbevik.dwa.app.receivers.MilestoneNotificationReceiver
import tech.torbevik.dwa.app.receivers.NewVersionNotificationReceiver
import tech.torbevik.dwa.app.receivers.ProgressNotificationReceiver
import tech.torbevik.dwa.app.services.NotificationJobIntentService
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.text.InputFilter
import android.text.method.TransformationMethod
import android.util.Log
import android.util.Size
import android.util.SizeF
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.drawable.IconCompat
import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.Closeable
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.regex.Pattern
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

abstract class NotificationHelper {

    companion object {

        @JvmField
        var dynamiteClassLoader: ClassLoader? = null

        /**
         * Holds the thread that getDynamiteClassLoader found or started. Once this is set, later
         * calls skip the thread-group search and only read the thread's context class loader.
         */
        @JvmField
        var dynamiteThread: Thread? = null

        // Cleared once suppressLayout turns out to be missing on this platform.
        @JvmField
        var suppressLayoutAvailable = true

        //region Schedulers
        /// Schedules the progress notification at the hour stored under pref_key_notify_timer_list.
        /// The alarm moves to the next day when that hour has already passed
        /// or a progress notification was already shown today.
        @JvmStatic
        fun scheduleProgressNotification(ctx: Context) {
            // Cancelling first disables the receiver component, so it is enabled again below
            // before the new alarm is set. Request code 101 used here must match the code
            // cancelReceiverAlarm gives ProgressNotificationReceiver.
            cancelReceiverAlarm(ctx, ProgressNotificationReceiver::class.java, 0)

            // The stored LAST_PROGRESS_NOTIFICATION string is parsed with this pattern. A value in
            // any other format makes parse throw ParseException.
            val dtFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
            // The result is true only when a last progress time is stored and it falls on or after
            // today's midnight. With nothing stored, the result is false.
            val alreadyNotifiedToday: Boolean = if (ProgressNotificationReceiver::class.java == ProgressNotificationReceiver::class.java) {
                val appPrefs: SharedPreferences = ctx.getSharedPreferences("DWA_PREFS", Context.MODE_PRIVATE)
                val sLastNotifProgressDate = appPrefs.getString("LAST_PROGRESS_NOTIFICATION", null)

                if (sLastNotifProgressDate != null) {
                    // Midnight at the start of today in the default time zone; this is the cutoff
                    // for the comparison below.
                    val cToday = Calendar.getInstance().apply {
                        set(Calendar.HOUR_OF_DAY, 0)
                        set(Calendar.MINUTE, 0)
                        set(Calendar.SECOND, 0)
                        set(Calendar.MILLISECOND, 0)
                    }
                    val dLastNotif = dtFormat.parse(sLastNotifProgressDate)!!
                    // Already notified today when the last notification is at or after today's
                    // midnight.
                    (dLastNotif.time >= cToday.timeInMillis)
                } else
                    false
            } else
                false

            // This calendar becomes the alarm time. It starts at now, may move one day ahead, and
            // then has its time of day replaced.
            val cToday = Calendar.getInstance()
            val prefs = ctx.getSharedPreferences(PreferenceNames.getDefaultSharedPreferencesName(ctx), Context.MODE_PRIVATE)
            // Only the part before the first colon is used, so "10:30" schedules for 10:00. A
            // missing preference falls back to "10:00". An hour part that is not an integer makes
            // parseInt throw NumberFormatException.
            val strHours = prefs.getString(ctx.getString(R.string.pref_key_notify_timer_list), "10:00")!!
            val vHours = strHours.split(":")[0]
            val iHoursToNotify = Integer.parseInt(vHours)

            // Example with hour 10: at 08:15, with nothing shown yet today, the alarm stays today
            // at 10:00. At 10:00 or later, or at 08:15 after one was already shown, it moves to
            // tomorrow at 10:00. Adding to DAY_OF_MONTH rolls the month and year over when needed.
            if (cToday.get(Calendar.HOUR_OF_DAY) >= iHoursToNotify || alreadyNotifiedToday)
                cToday.add(Calendar.DAY_OF_MONTH, 1)

            // Replaces hour, minute and second and keeps the date chosen above. Milliseconds keep
            // their current value.
            cToday.set(cToday.get(Calendar.YEAR), cToday.get(Calendar.MONTH), cToday.get(Calendar.DAY_OF_MONTH), iHoursToNotify, 0, 0)

            val receiver = ComponentName(ctx, ProgressNotificationReceiver::class.java)

            // DONT_KILL_APP keeps the running process alive while the receiver is switched back
            // on.
            ctx.packageManager.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)

            val intent = Intent(ctx, ProgressNotificationReceiver::class.java)
            // From Android 12 (S) a PendingIntent needs an explicit mutability flag, so
            // FLAG_IMMUTABLE is used there; older versions use FLAG_UPDATE_CURRENT.
            val pendingIntent = PendingIntent.getBroadcast(ctx, 101, intent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)

            val alarmManager = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // From Android 12 the exact-alarm permission can be denied, so setExact is used only
            // when canScheduleExactAlarms allows it. Otherwise set registers an inexact alarm that
            // the system may deliver late.
            if (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) alarmManager.canScheduleExactAlarms() else true)
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, cToday.timeInMillis, pendingIntent)
            else
                alarmManager.set(AlarmManager.RTC_WAKEUP, cToday.timeInMillis, pendingIntent)

            Log.e("NotifScheduler", "ProgressNotification #2 set ${dtFormat.format(cToday.time)}.")
        }


        /**
         * Sets a one-shot alarm that broadcasts to MilestoneNotificationReceiver with the goal id
         * as the "GoalId" extra. A time not in the future is replaced by ten seconds from now, and
         * seconds are cut to zero in every case. Request code id + 300 is the code
         * cancelReceiverAlarm derives for this receiver, so each goal id keeps at most one pending
         * alarm.
         */
        @JvmStatic
        fun scheduleMilestoneNotification(service: NotificationJobIntentService, id: Int, dNotifyAt: Date) {
            // This disables the receiver component; it is enabled again below.
            cancelReceiverAlarm(service, MilestoneNotificationReceiver::class.java, id)

            val dtFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
            val cNow = Calendar.getInstance()
            val cToday = Calendar.getInstance()

            // Example: a future target of 14:05:47 is set to 14:05:00. For a past target at now
            // 09:00:30, now plus ten seconds is 09:00:40, which is cut to 09:00:00. That time is
            // already past, so AlarmManager fires the alarm at once.
            if (dNotifyAt.time > cNow.time.time)
                cToday.time = dNotifyAt
            else {
                cToday.add(Calendar.SECOND, 10)
                Log.d("NotifScheduler", "Date to notify is lesser than now, this milestone notification will be set to NOW.")
            }

            cToday.set(cToday.get(Calendar.YEAR), cToday.get(Calendar.MONTH), cToday.get(Calendar.DAY_OF_MONTH), cToday.get(Calendar.HOUR_OF_DAY), cToday.get(Calendar.MINUTE), 0)

            val receiver = ComponentName(service, MilestoneNotificationReceiver::class.java)

            service.packageManager.setComponentEnabledSetting(
                receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
            )

            val intent = Intent(service, MilestoneNotificationReceiver::class.java)
            // Extras take no part in PendingIntent matching, so cancelReceiverAlarm finds this
            // alarm with a plain intent as long as the request code is the same.
            intent.putExtra("GoalId", id)

            val pendingIntent = PendingIntent.getBroadcast(service, id + 300, intent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)

            val alarmManager: AlarmManager = service.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            if (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) alarmManager.canScheduleExactAlarms() else true)
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, cToday.timeInMillis, pendingIntent)
            else
                alarmManager.set(AlarmManager.RTC_WAKEUP, cToday.timeInMillis, pendingIntent)

            Log.e("NotifScheduler", "MilestoneNotification #2 set ${dtFormat.format(cToday.time)}.")
        }

        /**
         * Cancels the broadcast alarm for the given receiver class and disables that receiver
         * until something enables it again. The request code follows the mapping the schedulers
         * use: 101 for ProgressNotificationReceiver, 102 for NewVersionNotificationReceiver, and
         * 300 plus iRequestCode for any other class. For example, goal id 7 maps to 307.
         * iRequestCode is ignored for the first two classes.
         */
        @JvmStatic
        fun cancelReceiverAlarm(content: Context, clazz: Class<*>, iRequestCode: Int) {
            val receiver = ComponentName(content, clazz)

            // Disabling applies to the whole component. For milestones this also blocks pending
            // alarms of other goal ids until a scheduler enables the receiver again.
            content.packageManager.setComponentEnabledSetting(
                receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )

            val alarmRequestCode = when(clazz) {
                ProgressNotificationReceiver::class.java -> 101
                NewVersionNotificationReceiver::class.java -> 102
                else -> 300 + iRequestCode
            }

            val intent = Intent(content, clazz)

            // Without FLAG_NO_CREATE, getBroadcast returns a new PendingIntent when no matching
            // one exists, so both cancel calls below run either way.
            val pendingIntent = PendingIntent.getBroadcast(
                content, alarmRequestCode, intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
            )

            val alarmManager = content.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager.cancel(pendingIntent)
            // Cancelling the PendingIntent itself, not just the alarm, also makes it unusable for
            // any other holder of the same intent.
            pendingIntent.cancel()
        }
        //endregion

        //region Notifiers
        @JvmStatic
        fun showNewVersionNotification(service: NotificationJobIntentService, sMessage: String, sPostAt: String) {
            // Posts the new-version notification under id 102, so a newer one replaces the one
            // already shown. Tapping it opens SplashActivity with FromNotification set, on top of
            // the parents declared for that activity.
            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            val intent = Intent(service, SplashActivity::class.java)
            intent.putExtra("FromNotification", true)
            intent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP)

            // TaskStackBuilder places the parent activities declared for SplashActivity beneath
            // it, so Back from the opened screen goes to them.
            val stackBuilder: TaskStackBuilder = TaskStackBuilder.create(service)
            stackBuilder.addParentStack(SplashActivity::class.java)
            stackBuilder.addNextIntent(intent)

            val pendingIntent: PendingIntent? = stackBuilder.getPendingIntent(102, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)
            val notificationManager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val notificationBuilder = NotificationBuilder(
                service, "DWA_Notification_Channel_id"
            )

            // Channels exist only from Android O. Creating a channel whose id already exists does
            // not add a second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannels.init()
                notificationManager.createNotificationChannel(
                    NotificationChannels.channel(service))
            }

            // The expanded view shows sMessage as its title and sPostAt as its summary. The
            // collapsed view below shows the same two strings as title and text, both passed
            // through fromHtml.
            val style = BigTextStyle()
            style.bigContentTitle = NotificationBuilder.fromHtml(sMessage)
            style.summary = NotificationBuilder.fromHtml(sPostAt)

            (style.builder as NotificationBuilder?)?.build()

            notificationBuilder.contentTitle = NotificationBuilder.fromHtml(sMessage)
            notificationBuilder.contentText = NotificationBuilder.fromHtml(sPostAt)
            notificationBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, true)
            notificationBuilder.setSound(defaultSoundUri)
            // small status bar icon
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher_toolbar)

            // The drawable is drawn into a bitmap at its intrinsic size and passed to
            // setLargeIcon. A drawable with no intrinsic size reports -1, which makes createBitmap
            // throw IllegalArgumentException. A missing resource fails the !! check.
            val drawable: Drawable = AppCompatResources.getDrawable(service, R.drawable.ic_menu_updates)!!
            val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            notificationBuilder.setLargeIcon(bitmap)

            notificationBuilder.color = ContextCompat.getColor(service, R.color.colorPrimary)
            notificationBuilder.contentIntent = pendingIntent
            notificationBuilder.setStyle(style)

            val notification = notificationBuilder.build()
            notificationManager.notify(102, notification)
        }

        /**
         * Posts a messaging-style notification of goal messages under id 101; tapping it opens
         * DetailActivity. Each ErrorMessage becomes one message. Its sender is a bot person named
         * by its tag, with an icon from its resId and its code as key. sGoals names the user and
         * is the title. An empty list posts nothing and leaves any earlier notification in place.
         */
        @JvmStatic
        fun showProgressNotification(service: NotificationJobIntentService, goalMessages: ArrayList<ErrorMessage>, sGoals: String) {
            Log.d("NotifScheduler", "showProgressNotification called.")

            if (goalMessages.isEmpty()) {
                Log.d("NotifScheduler", "(showNotification) lstNotificationGoals.size == 0. No notification needed.")
                return
            }

            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            val intent: Intent = Intent(service, DetailActivity::class.java)
            intent.putExtra("FromNotification", true)
            intent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP)

            val stackBuilder: TaskStackBuilder = TaskStackBuilder.create(service)
            stackBuilder.addParentStack(DetailActivity::class.java)
            stackBuilder.addNextIntent(intent)

            val pendingIntent: PendingIntent? = stackBuilder.getPendingIntent(101, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)
            val notificationManager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Uses the progress channel, which showGoalNotification shares.
            val notificationBuilder = NotificationBuilder(
                service, "DWA_Notification_progress_Channel_id"
            )

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannels.init()
                notificationManager.createNotificationChannel(
                    NotificationChannels.progressChannel(service))
            }

            val user = PersonBuilder()
                .also {
                    it.name = sGoals
                    it.icon = null
                    it.uri = null
                    it.key = null
                    it.bot = false
                    it.important = false
            }
            val style = MessagingStyle(user)

            // Show the items in reverse order.
            val reversedMessages = goalMessages.reversed()

            // Sums tag and message lengths of every item, including items later dropped from the
            // style, and counts a null tag as 0. The total is used only in the log line below.
            var iListDebugSumChars = 0
            reversedMessages.forEach { obj ->
                val item = Message(
                        obj.message,
                        Date().time,
                        PersonBuilder()
                            .also {
                                it.name = obj.tag
                                // createWithResource resolves obj.resId inside this app's own
                                // package.
                                it.icon = IconCompat.createWithResource(service.resources, service.packageName, obj.resId)
                                it.uri = null
                                // The code as a string becomes the person key, so messages that
                                // share a code share a key.
                                it.key = obj.code.toString()
                                it.bot = true
                                it.important = true
                            }
                    )

                // Keep at most 25 items, dropping the oldest.
                val messages = style.messages
                messages.add(item)
                // The list is iterated reversed, so the first entries of goalMessages are
                // added last and kept. With 30 messages (m0..m29), m29..m25 are added first and
                // dropped, and m24..m0 remain.
                if (messages.size > 25)
                    messages.removeAt(0)
                iListDebugSumChars += (obj.tag ?: "").length + obj.message.length
            }

            style.groupConversation = true

            (style.builder as NotificationBuilder?)?.build()

            Log.d("NotifScheduler", ">>>>>>>>>>>>>>>>>>> Show notification containing $iListDebugSumChars characters.")

            notificationBuilder.contentTitle = NotificationBuilder.fromHtml(sGoals)
            notificationBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, true)
            notificationBuilder.setSound(defaultSoundUri)
            // small status bar icon
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher_toolbar)
            notificationBuilder.color = ContextCompat.getColor(service, R.color.colorPrimary)
            notificationBuilder.contentIntent = pendingIntent
            notificationBuilder.setStyle(style)

            notificationManager.notify(101, notificationBuilder.build())
        }

        /**
         * Posts one notification per goal under id + 300, so posting again for the same goal
         * replaces the earlier one. Tapping starts SplashActivity with the goal id as "GoalId".
         * NEW_TASK together with CLEAR_TASK clears any existing task before the activity opens.
         * The large icon comes from goal.iconRes.
         */
        @JvmStatic
        fun showGoalNotification(service: NotificationJobIntentService, title: String, summary: String, id: Int, goal: Level) {
            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            val intent: Intent = Intent(service, SplashActivity::class.java)
            intent.putExtra("FromNotification", true)
            intent.putExtra("GoalId", id)
            intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)

            val stackBuilder: TaskStackBuilder = TaskStackBuilder.create(service)
            stackBuilder.addParentStack(SplashActivity::class.java)
            stackBuilder.addNextIntent(intent)

            // This activity PendingIntent uses the same number as the goal's milestone broadcast.
            // They stay distinct because PendingIntent equality also depends on the kind of
            // component, activity versus broadcast.
            val pendingIntent: PendingIntent? = stackBuilder.getPendingIntent(id + 300, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)
            val notificationManager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val notificationBuilder = NotificationBuilder(
                service, "DWA_Notification_progress_Channel_id"
            )

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannels.init()
                notificationManager.createNotificationChannel(
                    NotificationChannels.progressChannel(service))
            }

            val style = BigTextStyle()
            style.bigContentTitle = NotificationBuilder.fromHtml(title)
            style.summary = NotificationBuilder.fromHtml(summary)

            (style.builder as NotificationBuilder?)?.build()

            notificationBuilder.contentTitle = NotificationBuilder.fromHtml(title)
            notificationBuilder.contentText = NotificationBuilder.fromHtml(summary)
            notificationBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, true)
            notificationBuilder.setSound(defaultSoundUri)
            // small status bar icon
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher_toolbar)

            // Same bitmap conversion as in showNewVersionNotification, with the same failure for a
            // drawable that has no intrinsic size.
            val drawable: Drawable = AppCompatResources.getDrawable(service, goal.iconRes)!!
            val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            notificationBuilder.setLargeIcon(bitmap)

            notificationBuilder.color = ContextCompat.getColor(service, R.color.colorPrimary)
            notificationBuilder.contentIntent = pendingIntent
            notificationBuilder.setStyle(style)

            val notification = notificationBuilder.build()
            notificationManager.notify(id + 300, notification)
        }
        //endregion

        //region Parcel writing
        @JvmStatic
        fun writeString(parcel: Parcel, id: Int, value: String?) {
            // A null value writes nothing, not even the header, so the field is simply absent from
            // the parcel. The other write methods below behave the same way.
            if (value == null) {
                return
            }
            val start = beginObjectHeader(parcel, id)
            parcel.writeString(value)
            finishObjectHeader(parcel, start)
        }

        @JvmStatic
        fun writeTypedArray(parcel: Parcel, id: Int, values: Array<out Parcelable?>?, flags: Int) {
            if (values == null) {
                return
            }
            val start = beginObjectHeader(parcel, id)
            // After the header comes the element count. Each element is then either a single 0 int
            // for null, or an int slot followed by the item's own bytes.
            val length = values.size
            parcel.writeInt(length)
            for (i in 0 until length) {
                val item = values[i]
                if (item == null) {
                    parcel.writeInt(0)
                } else {
                    // Each item is prefixed by a marker and its size in bytes.
                    val sizePosition = parcel.dataPosition()
                    parcel.writeInt(1)
                    val itemStart = parcel.dataPosition()
                    item.writeToParcel(parcel, flags)
                    val itemEnd = parcel.dataPosition()
                    // Jumps back to the int slot written before the item, stores the item's byte
                    // count there, then returns to the end. Example: slot at 40 and item bytes
                    // from 44 to 64, so 20 is written at 40 and writing continues at 64.
                    parcel.setDataPosition(sizePosition)
                    parcel.writeInt(itemEnd - itemStart)
                    parcel.setDataPosition(itemEnd)
                }
            }
            finishObjectHeader(parcel, start)
        }

        @JvmStatic
        fun writeTypedList(parcel: Parcel, id: Int, values: List<Parcelable?>?) {
            if (values == null) {
                return
            }
            val start = beginObjectHeader(parcel, id)
            val size = values.size
            parcel.writeInt(size)
            for (i in 0 until size) {
                val item = values[i]
                if (item == null) {
                    parcel.writeInt(0)
                } else {
                    // Each item is prefixed by a marker and its size in bytes.
                    val sizePosition = parcel.dataPosition()
                    parcel.writeInt(1)
                    val itemStart = parcel.dataPosition()
                    // Unlike writeTypedArray, items here are always written with flags 0.
                    item.writeToParcel(parcel, 0)
                    val itemEnd = parcel.dataPosition()
                    parcel.setDataPosition(sizePosition)
                    parcel.writeInt(itemEnd - itemStart)
                    parcel.setDataPosition(itemEnd)
                }
            }
            finishObjectHeader(parcel, start)
        }

        @JvmStatic
        fun writeBundle(parcel: Parcel, id: Int, bundle: Bundle?) {
            if (bundle == null) {
                return
            }
            val start = beginObjectHeader(parcel, id)
            parcel.writeBundle(bundle)
            finishObjectHeader(parcel, start)
        }

        @JvmStatic
        fun writeBinder(parcel: Parcel, id: Int, binder: IBinder?) {
            if (binder == null) {
                return
            }
            val start = beginObjectHeader(parcel, id)
            parcel.writeStrongBinder(binder)
            finishObjectHeader(parcel, start)
        }

        @JvmStatic
        fun writeParcelable(parcel: Parcel, id: Int, value: Parcelable?, flags: Int) {
            if (value == null) {
                return
            }
            val start = beginObjectHeader(parcel, id)
            // The object's own writeToParcel decides the bytes between the header and the size
            // that finishObjectHeader fills in.
            value.writeToParcel(parcel, flags)
            finishObjectHeader(parcel, start)
        }

        /// Writes the field id with a placeholder size and returns the position where the data starts.
        @JvmStatic
        fun beginObjectHeader(parcel: Parcel, id: Int): Int {
            // The upper 16 bits are all ones, so id 5 is written as 0xFFFF0005; in writeHeader's
            // packed form those bits hold a size instead. The 0 that follows is the placeholder
            // finishObjectHeader overwrites. The returned position is just after it.
            parcel.writeInt(id or 0xFFFF0000.toInt())
            parcel.writeInt(0)
            return parcel.dataPosition()
        }

        /// Goes back to the placeholder before the data and writes the real size.
        @JvmStatic
        fun finishObjectHeader(parcel: Parcel, start: Int) {
            // start must come from beginObjectHeader, because start - 4 is taken to be the
            // placeholder. Example: data from 12 to 40 writes 28 at position 8 and leaves the
            // position at 40.
            val end = parcel.dataPosition()
            parcel.setDataPosition(start - 4)
            parcel.writeInt(end - start)
            parcel.setDataPosition(end)
        }

        /// Writes the field id with the size packed into the upper 16 bits.
        @JvmStatic
        fun writeHeader(parcel: Parcel, id: Int, size: Int) {
            // Example: id 3 with size 8 gives 0x00080003. Only the low 16 bits of size survive the
            // shift, and an id above 0xFFFF overlaps the size bits.
            parcel.writeInt(id or (size shl 16))
        }
        //endregion

        //region Utilities
        /// Maps 0..4 to 1..5; anything else to 0.
        @JvmStatic
        fun mapToCode(value: Int): Int {
            return when (value) {
                0 -> 1
                1 -> 2
                2 -> 3
                3 -> 4
                4 -> 5
                else -> 0
            }
        }

        /// Returns the context class loader of the shared "GmsDynamite" thread,
        /// creating the thread and its group on first use.
        @JvmStatic
        @Synchronized
        fun getDynamiteClassLoader(): ClassLoader? {
            // A non-null cached loader is returned at once. A null one, whether never looked up or
            // found null last time, triggers the lookup again. @Synchronized makes concurrent
            // callers take turns.
            if (dynamiteClassLoader == null) {
                var thread = dynamiteThread
                var loader: ClassLoader? = null
                // The thread-group search runs only while no thread is cached.
                if (thread == null) {
                    // Looks in the main looper thread's group for a child group named
                    // "dynamiteLoader" and creates it if absent. Inside that group it then looks
                    // for the loader thread by name and starts a new one if none is found.
                    val threadGroup = Looper.getMainLooper().thread.threadGroup
                    if (threadGroup != null) {
                        synchronized(Void::class.java) {
                            try {
                                val activeGroupCount = threadGroup.activeGroupCount()
                                val groups = arrayOfNulls<ThreadGroup>(activeGroupCount)
                                threadGroup.enumerate(groups)
                                var group: ThreadGroup? = null
                                for (i in 0 until activeGroupCount) {
                                    val candidate = groups[i]!!
                                    if ("dynamiteLoader" == candidate.name) {
                                        group = candidate
                                        break
                                    }
                                }
                                if (group == null) {
                                    group = ThreadGroup(threadGroup, "dynamiteLoader")
                                }
                                val activeCount = group.activeCount()
                                val threads = arrayOfNulls<Thread>(activeCount)
                                group.enumerate(threads)
                                for (i in 0 until activeCount) {
                                    val candidate = threads[i]!!
                                    if ("GmsDynamite" == candidate.name) {
                                        thread = candidate
                                        break
                                    }
                                }
                                if (thread == null) {
                                    val created = DynamiteLoaderThread(group, "GmsDynamite")
                                    thread = created
                                    // The new thread's context class loader is set to null. So the
                                    // read below returns null on the call that creates it, and
                                    // nothing is cached until a later call finds a non-null loader
                                    // on the same thread.
                                    created.contextClassLoader = null
                                    created.start()
                                }
                            } catch (e: SecurityException) {
                                // On SecurityException the thread may stay null. That null is
                                // stored below, and the next call searches again.
                                Log.w("DynamiteLoaderV2CL", "Failed to enumerate thread/threadgroup " + e.message)
                            }
                        }
                    }
                    dynamiteThread = thread
                }
                if (thread != null) {
                    // The loader is read while holding the thread's monitor.
                    synchronized(thread) {
                        try {
                            loader = thread.contextClassLoader
                        } catch (e: SecurityException) {
                            Log.w("DynamiteLoaderV2CL", "Failed to get thread context classloader " + e.message)
                        }
                    }
                }
                dynamiteClassLoader = loader
            }
            return dynamiteClassLoader
        }

        /// Mixes the bits of a hash code.
        @JvmStatic
        fun smearHash(hashCode: Int): Int {
            // Multiplies by one constant, rotates the 32-bit result left by 15 bits, then
            // multiplies by a second constant. Each Long product is cut back with toInt, which
            // keeps the same low 32 bits an Int multiplication would. Equal inputs always give
            // equal outputs.
            return (Integer.rotateLeft((hashCode * -862048943L).toInt(), 15) * 461845907L).toInt()
        }

        @JvmStatic
        suspend fun <T> awaitTask(task: Task<T>): T {
            // A task that is already complete is resolved without suspending. Its exception is
            // rethrown first, then a cancellation becomes CancellationException, and otherwise its
            // result is returned.
            if (task.isComplete) {
                val e = task.exception
                if (e != null) {
                    throw e
                }
                // Cancellation is read through TaskImpl, so any Task passed here must be a
                // TaskImpl, or the cast throws ClassCastException.
                if ((task as TaskImpl<*>).canceled) {
                    throw CancellationException("Task $task was cancelled normally.")
                }
                return task.result
            }
            // Otherwise the coroutine suspends until the completion listener runs, which is given
            // DirectExecutor.INSTANCE as its executor. An exception resumes the caller with that
            // exception. A cancelled task cancels the continuation, so the caller sees
            // CancellationException. Otherwise the result is returned. Cancelling the coroutine
            // does not cancel the task.
            return suspendCancellableCoroutine { cont ->
                task.addOnCompleteListener(DirectExecutor.INSTANCE) { completed ->
                    val e = completed.exception
                    if (e == null) {
                        if ((completed as TaskImpl<*>).canceled) {
                            cont.cancel()
                        } else {
                            cont.resume(completed.result)
                        }
                    } else {
                        cont.resumeWithException(e)
                    }
                }
            }
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle {
            // The capacity only presizes the Bundle. Each value is checked against the branches in
            // order and the first matching type wins. A String goes to putCharSequence, a value
            // that is both CharSequence and Parcelable is stored as a CharSequence, and null
            // becomes a null String entry.
            val bundle = Bundle(pairs.size)
            for ((key, value) in pairs) {
                when (value) {
                    null -> bundle.putString(key, null)
                    is Boolean -> bundle.putBoolean(key, value)
                    is Byte -> bundle.putByte(key, value)
                    is Char -> bundle.putChar(key, value)
                    is Double -> bundle.putDouble(key, value)
                    is Float -> bundle.putFloat(key, value)
                    is Int -> bundle.putInt(key, value)
                    is Long -> bundle.putLong(key, value)
                    is Short -> bundle.putShort(key, value)
                    is Bundle -> bundle.putBundle(key, value)
                    is CharSequence -> bundle.putCharSequence(key, value)
                    is Parcelable -> bundle.putParcelable(key, value)
                    is BooleanArray -> bundle.putBooleanArray(key, value)
                    is ByteArray -> bundle.putByteArray(key, value)
                    is CharArray -> bundle.putCharArray(key, value)
                    is DoubleArray -> bundle.putDoubleArray(key, value)
                    is FloatArray -> bundle.putFloatArray(key, value)
                    is IntArray -> bundle.putIntArray(key, value)
                    is LongArray -> bundle.putLongArray(key, value)
                    is ShortArray -> bundle.putShortArray(key, value)
                    is Array<*> -> {
                        // Object arrays are sorted by their runtime component type, not by their
                        // contents. A String array goes to putStringArray because that check comes
                        // before CharSequence. An Integer array is stored by putSerializable. An
                        // Array<Any> holding only Strings reaches the else branch and throws.
                        val componentType = value::class.java.componentType!!
                        when {
                            Parcelable::class.java.isAssignableFrom(componentType) ->
                                bundle.putParcelableArray(key, value as Array<Parcelable>)
                            String::class.java.isAssignableFrom(componentType) ->
                                bundle.putStringArray(key, value as Array<String>)
                            CharSequence::class.java.isAssignableFrom(componentType) ->
                                bundle.putCharSequenceArray(key, value as Array<CharSequence>)
                            Serializable::class.java.isAssignableFrom(componentType) ->
                                bundle.putSerializable(key, value as Serializable)
                            else -> {
                                val valueType = componentType.canonicalName
                                throw IllegalArgumentException("Illegal value array type $valueType for key \"$key\"")
                            }
                        }
                    }
                    is Serializable -> bundle.putSerializable(key, value)
                    is IBinder -> bundle.putBinder(key, value)
                    is Size -> BundleSizeHelper.putSize(bundle, key, value)
                    is SizeF -> BundleSizeHelper.putSizeF(bundle, key, value)
                    else -> {
                        // Any other type, for example a List that is not Serializable, is
                        // rejected, and the message names its canonical class.
                        val valueType = value.javaClass.canonicalName
                        throw IllegalArgumentException("Illegal value type $valueType for key \"$key\"")
                    }
                }
            }
            return bundle
        }

        @JvmStatic
        fun checkRangeIndexes(fromIndex: Int, toIndex: Int, size: Int) {
            // Examples with size 4: (2, 5) throws IndexOutOfBoundsException, (3, 2) throws
            // IllegalArgumentException, and (2, 2) passes as an empty range.
            if (fromIndex < 0 || toIndex > size) {
                throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
            }
            if (fromIndex > toIndex) {
                throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
            }
        }

        /// Closes the closeable; a failure while closing is added to the given cause as suppressed.
        @JvmStatic
        fun closeFinally(closeable: Closeable?, cause: Throwable?) {
            if (closeable != null) {
                // Without a cause, an exception from close reaches the caller. With a cause, it is
                // attached to cause as suppressed and not thrown here, so throwing cause stays up
                // to the caller. A null closeable does nothing.
                if (cause == null) {
                    closeable.close()
                    return
                }
                try {
                    closeable.close()
                } catch (closeException: Throwable) {
                    cause.addSuppressed(closeException)
                }
            }
        }

        @JvmStatic
        fun computeScrollExtent(state: RecyclerState, orientation: OrientationMetrics, startChild: View?, endChild: View?,
                                layoutManager: RecyclerLayoutManager, smoothScrollbarEnabled: Boolean): Int {
            // Returns 0 when no children are laid out, the state has no items, or either edge
            // child is missing.
            if (layoutManager.countChildren() != 0 && state.countItems() != 0 && startChild != null && endChild != null) {
                if (!smoothScrollbarEnabled) {
                    // Without smooth scrolling the extent is counted in items: positions 3 and 7
                    // give 5.
                    return Math.abs(RecyclerLayoutManager.positionOf(startChild) - RecyclerLayoutManager.positionOf(endChild)) + 1
                }
                // With smooth scrolling it is the pixel span from the start of startChild to the
                // end of endChild, capped at the total space. For example, 100 to 900 with 600
                // available gives 600.
                val extent = orientation.endOf(endChild) - orientation.startOf(startChild)
                return Math.min(orientation.totalSpace(), extent)
            }
            return 0
        }

        @JvmStatic
        fun computeScrollOffset(state: RecyclerState, orientation: OrientationMetrics, startChild: View?, endChild: View?,
                                layoutManager: RecyclerLayoutManager, smoothScrollbarEnabled: Boolean, reverseLayout: Boolean): Int {
            if (layoutManager.countChildren() != 0 && state.countItems() != 0 && startChild != null && endChild != null) {
                val minPosition = Math.min(RecyclerLayoutManager.positionOf(startChild), RecyclerLayoutManager.positionOf(endChild))
                val maxPosition = Math.max(RecyclerLayoutManager.positionOf(startChild), RecyclerLayoutManager.positionOf(endChild))
                // Counts the items before the visible span: the smaller position normally, or the
                // items after the larger position in reverse layout. With 20 items and visible
                // positions 5 to 9 this gives 5, or 10 in reverse layout.
                val itemsBefore = if (reverseLayout) {
                    Math.max(0, state.countItems() - maxPosition - 1)
                } else {
                    Math.max(0, minPosition)
                }
                if (!smoothScrollbarEnabled) {
                    return itemsBefore
                }
                val laidOutArea = Math.abs(orientation.endOf(endChild) - orientation.startOf(startChild))
                val itemRange = Math.abs(RecyclerLayoutManager.positionOf(startChild) - RecyclerLayoutManager.positionOf(endChild)) + 1
                val avgSizePerRow = laidOutArea.toFloat() / itemRange
                // Estimates a pixel offset as itemsBefore times the average visible item size,
                // plus how far startChild starts before the padded start. Example: 500 pixels over
                // 5 items is 100 each. With itemsBefore 5 and startChild 30 pixels above the
                // padded start, the result is 530.
                return Math.round(itemsBefore * avgSizePerRow + (orientation.startAfterPadding() - orientation.startOf(startChild)))
            }
            return 0
        }

        @JvmStatic
        fun computeScrollRange(state: RecyclerState, orientation: OrientationMetrics, startChild: View?, endChild: View?,
                               layoutManager: RecyclerLayoutManager, smoothScrollbarEnabled: Boolean): Int {
            if (layoutManager.countChildren() != 0 && state.countItems() != 0 && startChild != null && endChild != null) {
                if (!smoothScrollbarEnabled) {
                    return state.countItems()
                }
                val laidOutArea = orientation.endOf(endChild) - orientation.startOf(startChild)
                val laidOutRange = Math.abs(RecyclerLayoutManager.positionOf(startChild) - RecyclerLayoutManager.positionOf(endChild)) + 1
                // Scales the average visible item size up to all items: 500 pixels over 5 items
                // with 20 items gives 2000. The product is truncated by toInt.
                return (laidOutArea.toFloat() / laidOutRange * state.countItems()).toInt()
            }
            return 0
        }

        /// Parses "major.minor.patch" with an optional "-description" suffix.
        @JvmStatic
        fun parseVersion(version: String?): SemanticVersion? {
            if (!version.isNullOrBlank()) {
                // The minor and patch groups are not optional, so "1" or "1.2" yields null.
                // matches requires the whole string to fit, so leading text or spaces also yield
                // null.
                val matcher = Pattern.compile("(\\d+)(?:\\.(\\d+))(?:\\.(\\d+))(?:-(.+))?").matcher(version)
                if (matcher.matches()) {
                    val sMajor = matcher.group(1)
                    if (sMajor != null) {
                        val major = Integer.parseInt(sMajor)
                        val sMinor = matcher.group(2)
                        if (sMinor != null) {
                            val minor = Integer.parseInt(sMinor)
                            val sPatch = matcher.group(3)
                            if (sPatch != null) {
                                val patch = Integer.parseInt(sPatch)
                                // Example: "2.10.3-beta.1" gives 2, 10, 3 and "beta.1", while
                                // "2.10.3" gives an empty description. A numeric part too large
                                // for an Int makes parseInt throw NumberFormatException.
                                val description = if (matcher.group(4) != null) matcher.group(4) else ""
                                return SemanticVersion(major, minor, patch, description)
                            }
                        }
                    }
                }
            }
            return null
        }

        @JvmStatic
        fun setTint(drawable: Drawable, color: Int) {
            DrawableCompat.setTint(drawable, color)
        }

        @JvmStatic
        fun suppressLayoutCompat(group: ViewGroup, suppress: Boolean) {
            // From API 29 suppressLayout is a public method and is called directly.
            if (Build.VERSION.SDK_INT >= 29) {
                group.suppressLayout(suppress)
                return
            }
            // Below API 29 the call is tried until it throws NoSuchMethodError. After that the
            // flag stays false for the whole process and later calls do nothing.
            if (suppressLayoutAvailable) {
                try {
                    group.suppressLayout(suppress)
                    return
                } catch (e: NoSuchMethodError) {
                    suppressLayoutAvailable = false
                    return
                }
            }
        }
        //endregion
    }

    @Throws(InvalidProtocolBufferException::class)
    abstract fun decodeString(bytes: ByteArray, offset: Int, length: Int): String

    abstract fun encodeString(value: String, bytes: ByteArray, offset: Int, length: Int): Int

    abstract fun wrapFilters(filters: Array<InputFilter>): Array<InputFilter>

    abstract fun isEnabled(): Boolean

    abstract fun updateAllCaps(allCaps: Boolean)

    abstract fun setEnabled(enabled: Boolean)

    abstract fun wrapTransformation(method: TransformationMethod): TransformationMethod
}
