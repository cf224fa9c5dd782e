/*
 * Builds and publishes the RemoteViews for one home-screen goal widget, choosing one of four
 * layouts by variant. Each call to invoke reads a stored goal id from preferences, loads that goal
 * from the app database or falls back to a default row, and writes the resolved id back so later
 * runs show the same goal. It then applies dark or light colors and the theme background, fills
 * elapsed-time text (whole days, a days:hours:minutes timer, or both), attaches a tap broadcast
 * aimed at the matching widget provider and ends with AppWidgetManager.updateAppWidget. All of
 * this work, including the database reads, runs synchronously inside invoke.
 */
package app.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import android.preference.PreferenceManager
import app.counter.database.models.GoalWithStartDate
import app.counter.database.models.GoalWithCounters
import format.padNumber
import model.Level
import prefs.PreferenceKey
import app.counter.database.PrefsHelper
import java.text.DateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit
import tech.torbevik.dwa.app.R
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase
import tech.torbevik.dwa.app.architecture.ui.widgets.GoalWidget
import tech.torbevik.dwa.app.architecture.ui.widgets.GoalWidget2
import tech.torbevik.dwa.app.architecture.ui.widgets.GoalWidget3
import tech.torbevik.dwa.app.architecture.ui.widgets.GoalWidget4

/**
 * Holds everything one refresh needs and implements the function type () -> Unit, so an instance
 * can be passed anywhere a no-argument function is expected and run later. Each call redraws only
 * the widget identified by widgetId. variant selects the layout: 0, 1 and 2 pick the second, third
 * and fourth layouts, and any other value, including negatives, falls through to the first.
 */
class GoalWidgetUpdateTask(
    val context: Context,
    val widgetId: Int,
    val appWidgetManager: AppWidgetManager,
    val variant: Int
) : () -> Unit {

    /**
     * Takes the same values with the manager before the widget id and delegates to the primary
     * constructor. Both signatures can exist side by side because the Int and AppWidgetManager
     * parameters sit at different positions.
     */
    constructor(context: Context, appWidgetManager: AppWidgetManager, widgetId: Int, variant: Int) :
            this(context, widgetId, appWidgetManager, variant)

    /**
     * Every branch follows the same order: resolve the goal, persist its id, set container
     * visibility, fill either the goal data or placeholders, attach the click intent, then
     * publish. Any exception before the final updateAppWidget call leaves the widget showing its
     * previous views. Such exceptions include a null database or start date hitting !!, or a bad
     * level index.
     */
    override fun invoke() {
        when(variant){
            0->{//W2
                // A new RemoteViews starts from the layout's XML defaults, and updateAppWidget
                // replaces the widget's whole view state. Every visibility and text this widget
                // depends on must therefore be set again on each run.
                val views = RemoteViews(context.packageName, R.layout.goal_widget_2)
                // This variant keeps one goal id under a fixed key, so every placed instance of
                // this widget type shows the same goal. A value of 0, the default, means no goal
                // has been chosen yet.
                var goalId = PrefsHelper.getInt(context, PreferenceKey.CURRENT_GOAL_ID_WIDGET_2, 0)
                var goal: GoalWithStartDate? = null
                val app = AppDatabase.getInstance(context)
                // If getInstance returns null, this throws a NullPointerException and nothing is
                // drawn.
                val database = app!!
                // A positive stored id is tried first. If no row matches it, for example because
                // the goal was deleted, the first goal with a start date is used instead. These
                // DAO calls block the calling thread.
                if (goalId > 0) {
                    goal = database.goalDao().findById(goalId)
                    if(goal == null){
                        goal = database.goalDao().getFirstWithStartDate()
                    }
                }else{
                    goal = database.goalDao().getFirstWithStartDate()
                }
                if(goal !=null){
                    // Writing the resolved id back makes a fallback sticky: once the stored goal
                    // is gone, later runs load the replacement directly by id. When no goal exists
                    // at all, the old id is left as it was.
                    PrefsHelper.setInt(context, PreferenceKey.CURRENT_GOAL_ID_WIDGET_2, goal.entity.id)
                }

                // These three visibilities are set before the goal check, so they apply whether or
                // not a goal was found.
                views.setViewVisibility(R.id.not_found_text,View.GONE)
                views.setViewVisibility(R.id.container,View.GONE)
                views.setViewVisibility(R.id.container_2,View.VISIBLE)

                if(goal !=null){
                    views.setViewVisibility(R.id.goal_name_3,View.VISIBLE)
                    // Reads the default SharedPreferences file directly. The boolean key comes
                    // from a string resource, and a missing value counts as the light theme.
                    val prefs = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE)
                    val isDarkTheme = prefs.getBoolean(context.getString(R.string.key_theme_dark), false)
                    if (isDarkTheme) {
                        // Both theme branches set the same three properties: the container
                        // background and the text color of goal_name and update_status.
                        views.setInt(R.id.container_2, "setBackgroundResource", R.drawable.shape_8dp_green_yellow)
                        views.setTextColor( R.id.goal_name, ContextCompat.getColor(context, R.color.text_color_dark))
                        views.setTextColor( R.id.update_status, ContextCompat.getColor(context, R.color.text_color_dark))
                    } else {
                        views.setInt(R.id.container_2, "setBackgroundResource", R.drawable.shape_8dp_light)
                        views.setTextColor( R.id.goal_name, ContextCompat.getColor(context, R.color.text_color_light))
                        views.setTextColor( R.id.update_status, ContextCompat.getColor(context, R.color.text_color_light))
                    }


                    //Sharepref to update theme
                    val defaultTheme = "Black"
                    // An unset theme name reads as Black. The when has no else branch, so an
                    // unrecognized name leaves face_2 with the background from the layout XML.
                    val customTheme = PrefsHelper.getString(context, PreferenceKey.APP_CURRENT_THEME, defaultTheme)
                    when (customTheme){
                        "Black" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_black_green)
                        "Default" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_default)
                        "Blue" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_blue)
                        "Orange" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_orange_black)
                        "Blue2" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_black_blue)
                        "Blue3" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_blue3)
                        "Orange2" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_orange_orange)
                        "Green" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_grey_green)
                        "Green2" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_black_green2)
                        "Green3" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_green3)
                        "Gray" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_gray_gray)
                        "Gray2" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_dark_gray)
                        "Red" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_red)
                        "Red2" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_red2)
                        "Red3" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_red3)
                    }

                    // Goal type 2 is an "avoid" goal
                    if (goal.entity.type == 2) {
                        views.setInt(R.id.widget, "setBackgroundResource", R.drawable.roundlayout)
                    } else {
                        views.setInt(R.id.widget, "setBackgroundResource", R.drawable.roundlayout2)
                    }

                    // Built as the ve string, then a colon and a space, then the ongoing message.
                    val ongoingText = context.resources.getString(R.string.ve)+": "+context.getString(R.string.message_ongoing)
                    views.setTextViewText(R.id.goal_name_2,ongoingText)

                    // goal_name is hidden only on this goal-found path. The no-goal branch writes
                    // a dash into it without touching its visibility.
                    views.setViewVisibility(R.id.goal_name,View.GONE)
                    val now = Calendar.getInstance().time
                    val yearCalendar = Calendar.getInstance()
                    // startDate is forced non-null. A goal without a start date throws here, and
                    // this update is lost.
                    yearCalendar.time = goal.startDate!!
                    // Zeroing seconds and milliseconds makes the count run from the start of the
                    // starting minute. Example: with a start at 10:00:45 and now at 10:01:10, the
                    // span is 70,000 ms rather than 25,000, so minutes reads 1.
                    yearCalendar.set(Calendar.SECOND, 0)
                    yearCalendar.set(Calendar.MILLISECOND, 0)
                    val initDate = yearCalendar.timeInMillis

                    // This is negative if startDate lies in the future. Kotlin's integer division
                    // then truncates toward zero, so each derived part comes out as zero or
                    // negative.
                    val msecsToCount = now.time - initDate
                    // Splits the span into whole days, then the hours left in the current day,
                    // then the minutes left in the current hour. Example: 98,710,000 ms (1 d 3 h
                    // 25 min 10 s) gives days 1. resDay is then 12,310,000, so hours is 3. resHour
                    // is 1,510,000, so minutes is 25. The Int product 86,400,000 fits in an Int
                    // and is widened to Long here.
                    val days = (msecsToCount / (1000 * 60 * 60 * 24)).toInt()
                    val resDay = msecsToCount % (1000 * 60 * 60 * 24)
                    val hours = (resDay / (1000 * 60 * 60)).toInt()
                    // Taking the full span modulo one hour gives the same result as taking resDay
                    // modulo one hour, because a day is a whole number of hours.
                    val resHour = msecsToCount % (1000 * 60 * 60)
                    val minutes = (resHour / (1000 * 60)).toInt()
                    // Each part is passed through padNumber with a width argument of 2 before it
                    // is shown.
                    views.setTextViewText(R.id.update_days_2, padNumber(2, days.toString()))
                    views.setTextViewText(R.id.update_hours_2, padNumber(2, hours.toString()))
                    views.setTextViewText(R.id.update_minutes_2, padNumber(2, minutes.toString()))
                    // These two views are reset to their first child. setInt calls the named
                    // method by reflection when the views are applied, so the target views must
                    // have a setDisplayedChild(int) method.
                    views.setInt(R.id.update_status_2, "setDisplayedChild", 0)
                    views.setInt(R.id.update_status_3, "setDisplayedChild", 0)
                    // The seconds come from a fresh clock reading, taken as epoch millis modulo
                    // one minute. Example: 42,350 ms into the current minute gives 42350 / 1000 =
                    // 42. Unlike the other parts, this value does not depend on the start date.
                    val seconds = ((Calendar.getInstance().time.time % (1000 * 60)) / 1000).toInt()
                    // The padded string is parsed back into an Int, so update_status_4 shows child
                    // number 0 to 59. padNumber must return only digits here, or toInt throws a
                    // NumberFormatException.
                    views.setInt(R.id.update_status_4, "setDisplayedChild", padNumber(2, seconds.toString()).toInt())

                    // The badge visibility is set in both branches, so the result never depends on
                    // the layout's default.
                    if (goal.entity.isCompleted) {
                        views.setViewVisibility(R.id.completed,View.VISIBLE)
                    }else{
                        views.setViewVisibility(R.id.completed,View.GONE)
                    }
                    // Logged at error level on every successful redraw, using the same padded
                    // parts that were displayed.
                    Log.e("DWAGoalWidget2","UPDATED: "+padNumber(2, days.toString())+":"+padNumber(2, hours.toString())+":"+padNumber(2, minutes.toString())+":"+padNumber(2, seconds.toString()))
                } else{
                    // With no goal, the widget gets the same background as a type-2 goal and a
                    // dash as its title. The timer views keep their layout defaults.
                    views.setInt(R.id.widget, "setBackgroundResource", R.drawable.roundlayout)
                    views.setTextViewText(R.id.goal_name, "-")
                }
                val valueZero = GoalWidget2.zeroValue
                // An explicit intent to this widget's own provider class with a custom action. The
                // provider receives it as a broadcast when the face view is tapped.
                val openIntent = Intent(context, GoalWidget2::class.java)
                openIntent.action = "OPEN_APP_CLICK"
                // Request code 0, together with the same component and action, makes every
                // instance of this widget type share one PendingIntent. From SDK 31 on, a
                // mutability flag is required, so FLAG_IMMUTABLE is passed there and
                // FLAG_UPDATE_CURRENT is used below that level.
                val openPendingIntent = PendingIntent.getBroadcast(context, 0, openIntent, if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)
                views.setOnClickPendingIntent(R.id.face, openPendingIntent)
                // Publishing comes last, so a failure anywhere above never leaves a half-filled
                // view on screen.
                appWidgetManager.updateAppWidget(widgetId, views)
            }
            1->{//W3
                val views = RemoteViews(context.packageName, R.layout.goal_widget_3)

                // Variants 1 and 2 store the goal per widget instance. The key is the prefix plus
                // widgetId, so widget 17 reads DWA_C_GOAL_W_17, and two placed instances can show
                // different goals.
                var goalId = PrefsHelper.getIntByName(0, context, "DWA_C_GOAL_W_" + widgetId)
                var item: GoalWithCounters? = null
                val app = AppDatabase.getInstance(context)
                val database = app!!
                if (goalId > 0) {
                    // The result bundles the goal, info and counter parts read below. If the
                    // stored id finds nothing, getCurrent supplies the entry instead.
                    item = database.goalWithCountersDao().findById(goalId)
                    if(item == null){
                        item = database.goalWithCountersDao().getCurrent()
                    }
                }else{
                    item = database.goalWithCountersDao().getCurrent()
                }

                if(item !=null){
                    // The same sticky write-back as in the other branches, but stored under the
                    // per-widget key.
                    PrefsHelper.putIntByName(  item.goal.id, context, "DWA_C_GOAL_W_" + widgetId)
                }

                views.setViewVisibility(R.id.container, View.GONE)
                views.setViewVisibility(R.id.container_2, View.VISIBLE)

                if(item !=null){
                    val prefs = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE)
                    val isDarkTheme = prefs.getBoolean(context.getString(R.string.key_theme_dark), false)
                    if (isDarkTheme) {
                        // This layout colors goal_label, update_at_2 and update_status rather than
                        // goal_name.
                        views.setInt(R.id.container_2, "setBackgroundResource", R.drawable.shape_8dp_green_yellow)
                        views.setTextColor( R.id.goal_label, ContextCompat.getColor(context, R.color.text_color_dark))
                        views.setTextColor( R.id.update_at_2, ContextCompat.getColor(context, R.color.text_color_dark))
                        views.setTextColor( R.id.update_status, ContextCompat.getColor(context, R.color.text_color_dark))
                    } else {
                        views.setInt(R.id.container_2, "setBackgroundResource", R.drawable.shape_8dp_light)
                        views.setTextColor( R.id.goal_label, ContextCompat.getColor(context, R.color.text_color_light))
                        views.setTextColor( R.id.update_at_2, ContextCompat.getColor(context, R.color.text_color_light))
                        views.setTextColor( R.id.update_status, ContextCompat.getColor(context, R.color.text_color_light))
                    }


                    //Sharepref to update theme
                    val defaultTheme = "Black"
                    val customTheme = PrefsHelper.getString(context, PreferenceKey.APP_CURRENT_THEME, defaultTheme)
                    when (customTheme){
                        "Black" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_black_green)
                        "Default" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_default)
                        "Blue" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_blue)
                        "Orange" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_orange_black)
                        "Blue2" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_black_blue)
                        "Blue3" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_blue3)
                        "Orange2" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_orange_orange)
                        "Green" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_grey_green)
                        "Green2" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_black_green2)
                        "Green3" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_green3)
                        "Gray" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_gray_gray)
                        "Gray2" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_dark_gray)
                        "Red" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_red)
                        "Red2" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_red2)
                        "Red3" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_red3)
                    }
                    // Goal type 2 is an "avoid" goal
                    if (item.goal.type == 2) {
                        views.setInt(R.id.widget, "setBackgroundResource", R.drawable.roundlayout)
                    } else {
                        views.setInt(R.id.widget, "setBackgroundResource", R.drawable.roundlayout2)
                    }

                    // goal_name shows the plain ongoing message, and goal_label shows the goal's
                    // title.
                    views.setTextViewText(R.id.goal_name,context.getString(R.string.message_ongoing))
                    views.setTextViewText(R.id.goal_label, item.goal.title)
                    var now = Calendar.getInstance().time
                    // TimeUnit.DAYS.convert truncates, so 47 hours 59 minutes becomes 1 day. The
                    // exact start instant is used here, not one cut to the minute.
                    // info.startDate!! throws if the start date is absent.
                    var dayCount = TimeUnit.DAYS.convert(
                        now.time - item.info.startDate!!.time,
                        TimeUnit.MILLISECONDS
                    ).toInt()

                    // Shows the live count as computed, before any counter override below, so this
                    // value can be zero or negative.
                    views.setTextViewText(R.id.update_days,dayCount.toString())
                    // For positive counts, the plural form follows dayCount. Zero or negative
                    // counts use a fixed quantity of 2. The format argument is empty, so this text
                    // carries only the unit wording, and the number itself appears in update_days.
                    if(dayCount>0){
                        views.setTextViewText(R.id.update_status,String.format(context.resources.getQuantityString(R.plurals.days, dayCount), ""))
                    }
                    else{
                        views.setTextViewText(R.id.update_status,String.format(context.resources.getQuantityString(R.plurals.days, 2), ""))
                    }

                    if (item.goal.isCompleted) {
                        views.setViewVisibility(R.id.completed,View.VISIBLE)
                    }else{
                        views.setViewVisibility(R.id.completed,View.GONE)
                    }
                    // The stored counter replaces the live count when it is larger, and always
                    // once the goal is completed. Example: a goal started 2 days ago with counter
                    // 5 shows 5 days and the counter's end date. endDate!! throws if that counter
                    // has no end date. update_days was already set, so it can differ from the
                    // count shown below.
                    if(dayCount<item.counter.counter || item.goal.isCompleted){
                        dayCount = item.counter.counter
                        now = item.counter.endDate!!
                    }
                    // Level.forDays maps the final count to a Level, and that Level's level field
                    // is then used as a position in Level.values().
                    val statusEnum = Level.forDays(dayCount)
                    val id = statusEnum.level
                    // Uses the SHORT date style of the default locale. now holds either the
                    // current time or the counter's end date chosen above.
                    val dt = DateFormat.getDateInstance(DateFormat.SHORT)
                    if(dayCount>0){
                        // Positive counts show the plural-formatted count, a dash and the date;
                        // otherwise the _new string is shown. Turning dayCount into a string and
                        // back to an Int leaves its value unchanged.
                        views.setTextViewText(R.id.update_at_2,String.format(context.resources.getQuantityString(R.plurals.days, dayCount.toString().toInt()), dayCount.toString())+ " - "+dt.format(now))
                    } else{
                        views.setTextViewText(R.id.update_at_2,context.resources.getString(R.string._new))
                    }
                    // The resolved index is treated as 1-based. An index of 0, or one above the
                    // number of Level values, throws here and the widget is not updated.
                    views.setImageViewResource(R.id.update_at, Level.values()[id-1].iconRes)
                } else{
                    // The no-item path shows a dash as the title, XX as the count and the fixed
                    // plural-2 wording as the unit, over the type-2 background.
                    views.setInt(R.id.widget, "setBackgroundResource", R.drawable.roundlayout)
                    views.setTextViewText(R.id.goal_name, "-")
                    views.setTextViewText(R.id.update_days, "XX")
                    views.setTextViewText(R.id.update_status,String.format(context.resources.getQuantityString(R.plurals.days, 2), ""))
                }

                val valueZero = GoalWidget3.DEFAULT_ID
                // Tap handling targets GoalWidget3 and uses the same shared request code scheme as
                // the other layouts.
                val openIntent = Intent(context, GoalWidget3::class.java)
                openIntent.action = "OPEN_APP_CLICK"
                val openPendingIntent = PendingIntent.getBroadcast(context, 0, openIntent, if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)
                views.setOnClickPendingIntent(R.id.face, openPendingIntent)
                appWidgetManager.updateAppWidget(widgetId, views)
            }
            2->{//W4
                // This layout combines both displays: a title, day label and level icon as in the
                // third layout, plus the days:hours:minutes timer of the second.
                val views = RemoteViews(context.packageName, R.layout.goal_widget_4)

                // Shares the DWA_C_GOAL_W_ prefix with variant 1. Because the suffix is the widget
                // id, each placed widget keeps its own entry whichever layout it uses.
                var goalId = PrefsHelper.getIntByName(0, context, "DWA_C_GOAL_W_" + widgetId)
                var item: GoalWithCounters? = null
                val app = AppDatabase.getInstance(context)
                val database = app!!
                if (goalId > 0) {
                    item = database.goalWithCountersDao().findById(goalId)
                    if(item == null){
                        item = database.goalWithCountersDao().getCurrent()
                    }
                }else{
                    item = database.goalWithCountersDao().getCurrent()
                }

                if(item !=null){
                    PrefsHelper.putIntByName(  item.goal.id, context, "DWA_C_GOAL_W_" + widgetId)
                }

                views.setViewVisibility(R.id.container, View.GONE)
                views.setViewVisibility(R.id.container_2, View.VISIBLE)

                if(item !=null){
                    // goal_name_3 is made visible only when an item was found.
                    views.setViewVisibility(R.id.goal_name_3,View.VISIBLE)
                    val prefs = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE)
                    val isDarkTheme = prefs.getBoolean(context.getString(R.string.key_theme_dark), false)
                    if (isDarkTheme) {
                        views.setInt(R.id.container_2, "setBackgroundResource", R.drawable.shape_8dp_green_yellow)
                        // Only goal_label and update_at_2 get theme text colors in this layout.
                        views.setTextColor( R.id.goal_label, ContextCompat.getColor(context, R.color.text_color_dark))
                        views.setTextColor( R.id.update_at_2, ContextCompat.getColor(context, R.color.text_color_dark))
                    } else {
                        views.setInt(R.id.container_2, "setBackgroundResource", R.drawable.shape_8dp_light)
                        views.setTextColor( R.id.goal_label, ContextCompat.getColor(context, R.color.text_color_light))
                        views.setTextColor( R.id.update_at_2, ContextCompat.getColor(context, R.color.text_color_light))
                    }


                    //Sharepref to update theme
                    val defaultTheme = "Black"
                    val customTheme = PrefsHelper.getString(context, PreferenceKey.APP_CURRENT_THEME, defaultTheme)
                    when (customTheme){
                        "Black" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_black_green)
                        "Default" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_default)
                        "Blue" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_blue)
                        "Orange" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_orange_black)
                        "Blue2" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_black_blue)
                        "Blue3" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_blue3)
                        "Orange2" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_orange_orange)
                        "Green" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_grey_green)
                        "Green2" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_black_green2)
                        "Green3" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_green3)
                        "Gray" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_gray_gray)
                        "Gray2" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_dark_gray)
                        "Red" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_red)
                        "Red2" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_red2)
                        "Red3" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_red3)
                    }
                    // Goal type 2 is an "avoid" goal
                    if (item.goal.type == 2) {
                        views.setInt(R.id.widget, "setBackgroundResource", R.drawable.roundlayout)
                    } else {
                        views.setInt(R.id.widget, "setBackgroundResource", R.drawable.roundlayout2)
                    }

                    views.setTextViewText(R.id.goal_name,context.getString(R.string.message_ongoing))
                    views.setTextViewText(R.id.goal_label, item.goal.title)

                    // Declared var because the counter override below may replace it with the
                    // counter's end date.
                    var now = Calendar.getInstance().time
                    var dayCount = TimeUnit.DAYS.convert(
                        now.time - item.info.startDate!!.time,
                        TimeUnit.MILLISECONDS
                    ).toInt()

                    // A second start value, cut to the minute, feeds only the timer. dayCount
                    // above still comes from the exact start.
                    val yearCalendar = Calendar.getInstance()
                    yearCalendar.time = item.info.startDate!!
                    yearCalendar.set(Calendar.SECOND, 0)
                    yearCalendar.set(Calendar.MILLISECOND, 0)
                    val initDate = yearCalendar.timeInMillis

                    val msecsToCount = now.time - initDate
                    // The start here is cut to the minute, so days can be one more than
                    // dayCount. This happens within the first minute after a whole-day mark.
                    val days = (msecsToCount / (1000 * 60 * 60 * 24)).toInt()
                    val resDay = msecsToCount % (1000 * 60 * 60 * 24)
                    val hours = (resDay / (1000 * 60 * 60)).toInt()
                    val resHour = msecsToCount % (1000 * 60 * 60)
                    val minutes = (resHour / (1000 * 60)).toInt()
                    views.setTextViewText(R.id.update_days_2, padNumber(2, days.toString()))
                    views.setTextViewText(R.id.update_hours_2, padNumber(2, hours.toString()))
                    views.setTextViewText(R.id.update_minutes_2, padNumber(2, minutes.toString()))
                    // Same display reset and seconds child as in the second layout.
                    views.setInt(R.id.update_status_2, "setDisplayedChild", 0)
                    views.setInt(R.id.update_status_3, "setDisplayedChild", 0)
                    val seconds = ((Calendar.getInstance().time.time % (1000 * 60)) / 1000).toInt()
                    views.setInt(R.id.update_status_4, "setDisplayedChild", padNumber(2, seconds.toString()).toInt())

                    if (item.goal.isCompleted) {
                        views.setViewVisibility(R.id.completed,View.VISIBLE)
                    }else{
                        views.setViewVisibility(R.id.completed,View.GONE)
                    }

                    // This runs after the timer parts are computed, so the timer always measures
                    // up to the current time, while the label and the icon may use the counter's
                    // count and end date.
                    if(dayCount<item.counter.counter || item.goal.isCompleted){
                        dayCount = item.counter.counter
                        now = item.counter.endDate!!
                    }
                    // Example: a Level whose level is 3 selects index 2 below, which is the third
                    // declared constant, and its iconRes is shown.
                    val statusEnum = Level.forDays(dayCount)
                    val id = statusEnum.level
                    val dt = DateFormat.getDateInstance(DateFormat.SHORT)
                    if(dayCount>0){
                        views.setTextViewText(R.id.update_at_2,String.format(context.resources.getQuantityString(R.plurals.days, dayCount.toString().toInt()), dayCount.toString())+ " - "+dt.format(now))
                    } else{
                        views.setTextViewText(R.id.update_at_2,context.resources.getString(R.string._new))
                    }
                    views.setImageViewResource(R.id.update_at, Level.values().get(id-1).iconRes)
                    // Logs the timer parts, not the day count used for the label.
                    Log.e("DWAGoalWidget4","UPDATED: "+padNumber(2, days.toString())+":"+padNumber(2, hours.toString())+":"+padNumber(2, minutes.toString())+":"+padNumber(2, seconds.toString()))
                } else{
                    // This fallback sets only the background and the title. The day label, icon
                    // and timer views keep their layout values.
                    views.setInt(R.id.widget, "setBackgroundResource", R.drawable.roundlayout)
                    views.setTextViewText(R.id.goal_name, "-")
                }


                val valueZero = GoalWidget4.DEFAULT_ID
                // The click broadcast goes to GoalWidget4 with the same action and flags as the
                // other layouts.
                val openIntent = Intent(context, GoalWidget4::class.java)
                openIntent.action = "OPEN_APP_CLICK"
                val openPendingIntent = PendingIntent.getBroadcast(context, 0, openIntent, if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)
                views.setOnClickPendingIntent(R.id.face, openPendingIntent)
                appWidgetManager.updateAppWidget(widgetId, views)
            }
            else->{//W1
                // Handles every variant value other than 0, 1 and 2, using the first layout and
                // the global CURRENT_GOAL_ID_WIDGET key shared by all its instances.
                val views = RemoteViews(context.getPackageName(), R.layout.goal_widget)
                var goalId = PrefsHelper.getInt(context, PreferenceKey.CURRENT_GOAL_ID_WIDGET, 0)
                var goal: GoalWithStartDate? = null
                val app = AppDatabase.getInstance(context)
                val database = app!!
                // Same lookup order as the second layout: the stored id first, then the first goal
                // with a start date.
                if (goalId > 0) {
                    goal = database.goalDao().findById(goalId)
                    if(goal == null){
                        goal = database.goalDao().getFirstWithStartDate()
                    }
                }else{
                    goal = database.goalDao().getFirstWithStartDate()
                }

                if(goal !=null){
                    PrefsHelper.setInt(context, PreferenceKey.CURRENT_GOAL_ID_WIDGET, goal.entity.id)
                }
                views.setViewVisibility(R.id.not_found_text,View.GONE)
                views.setViewVisibility(R.id.container,View.GONE)
                views.setViewVisibility(R.id.container_2,View.VISIBLE)

                if(goal !=null){
                    // Dark or light colors are applied to goal_name and update_status, as in the
                    // second layout.
                    val prefs = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE)
                    val isDarkTheme = prefs.getBoolean(context.getString(R.string.key_theme_dark), false)
                    if (isDarkTheme) {
                        views.setInt(R.id.container_2, "setBackgroundResource", R.drawable.shape_8dp_green_yellow)
                        views.setTextColor( R.id.goal_name, ContextCompat.getColor(context, R.color.text_color_dark))
                        views.setTextColor( R.id.update_status, ContextCompat.getColor(context, R.color.text_color_dark))
                    } else {
                        views.setInt(R.id.container_2, "setBackgroundResource", R.drawable.shape_8dp_light)
                        views.setTextColor( R.id.goal_name, ContextCompat.getColor(context, R.color.text_color_light))
                        views.setTextColor( R.id.update_status, ContextCompat.getColor(context, R.color.text_color_light))
                    }

                    //Sharepref to update theme
                    val defaultTheme = "Black"
                    val customTheme = PrefsHelper.getString(context, PreferenceKey.APP_CURRENT_THEME, defaultTheme)
                    when (customTheme){
                        "Black" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_black_green)
                        "Default" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_default)
                        "Blue" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_blue)
                        "Orange" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_orange_black)
                        "Blue2" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_black_blue)
                        "Blue3" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_blue3)
                        "Orange2" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_orange_orange)
                        "Green" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_grey_green)
                        "Green2" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_black_green2)
                        "Green3" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_green3)
                        "Gray" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_gray_gray)
                        "Gray2" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_dark_gray)
                        "Red" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_red)
                        "Red2" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_red2)
                        "Red3" -> views.setInt(R.id.face_2, "setBackgroundResource", R.drawable.shape_8dp_red3)
                    }
                    // Goal type 2 is an "avoid" goal
                    if (goal.entity.type == 2) {
                        views.setInt(R.id.widget, "setBackgroundResource", R.drawable.roundlayout)
                    } else {
                        views.setInt(R.id.widget, "setBackgroundResource", R.drawable.roundlayout2)
                    }

                    // This text goes to goal_name_2, while goal_name is hidden just below.
                    val ongoingText = context.resources.getString(R.string.ve)+": "+context.getString(R.string.message_ongoing)
                    views.setTextViewText(R.id.goal_name_2,ongoingText)

                    views.setViewVisibility(R.id.goal_name,View.GONE)
                    val now = Calendar.getInstance().time
                    // Whole days from the exact start, truncated toward zero. Example: 30 hours
                    // gives 1. This layout has no timer, level icon or counter override, so
                    // completed goals keep counting.
                    val dayCount = TimeUnit.DAYS.convert(
                        now.time - goal.startDate!!.time,
                        TimeUnit.MILLISECONDS
                    ).toInt()
                    views.setTextViewText(R.id.update_days,dayCount.toString())
                    // Same plural rule as in the third layout: use dayCount when it is positive,
                    // otherwise a fixed quantity of 2 with an empty argument.
                    if(dayCount>0){
                        views.setTextViewText(R.id.update_status,String.format(context.resources.getQuantityString(R.plurals.days, dayCount), ""))
                    }
                    else{
                        views.setTextViewText(R.id.update_status,String.format(context.resources.getQuantityString(R.plurals.days, 2), ""))
                    }

                    if (goal.entity.isCompleted) {
                        views.setViewVisibility(R.id.completed,View.VISIBLE)
                    }else{
                        views.setViewVisibility(R.id.completed,View.GONE)
                    }

                } else{
                    // The no-goal placeholders match those of the third layout: a dash, XX and the
                    // plural-2 unit wording.
                    views.setInt(R.id.widget, "setBackgroundResource", R.drawable.roundlayout)
                    views.setTextViewText(R.id.goal_name, "-")
                    views.setTextViewText(R.id.update_days, "XX")
                    views.setTextViewText(R.id.update_status,String.format(context.resources.getQuantityString(R.plurals.days, 2), ""))
                }

                val valueZero = GoalWidget.zeroValue
                val openIntent = Intent(context, GoalWidget::class.java)
                openIntent.action = "OPEN_APP_CLICK"
                // Same shared PendingIntent scheme, here aimed at the GoalWidget provider.
                val openPendingIntent = PendingIntent.getBroadcast(context, 0, openIntent, if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)
                views.setOnClickPendingIntent(R.id.face, openPendingIntent)
                // Publishes the finished views for this widget id only.
                appWidgetManager.updateAppWidget(widgetId, views)
            }
        }

        // The explicit Unit return matches the () -> Unit signature and has no other effect.
        return Unit
    }
}
