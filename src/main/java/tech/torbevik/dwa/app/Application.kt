/*
 * Runs the process-wide startup sequence in onCreate: it brings up a Flutter engine, pins the app
 * locale, configures crash and analytics collection, applies the stored night mode, saves
 * locale-derived user strings to preferences and may schedule an immediate new-version broadcast.
 * Many steps read or write preferences through PrefsHelper, so later steps see what earlier ones
 * changed. For example, the locale set first shapes the display strings built later, and the
 * notification date stored after scheduling steers the next launch. The companion object holds
 * shared receiver and widget instances plus nullable activity and Flutter engine references that
 * live as long as the process.
 */
package tech.torbevik.dwa.app

import crash.CrashReporter
import analytics.AnalyticsLogger
import analytics.AnalyticsUtils
import localization.LocaleHolder
import util.DatabaseUtil
import app.counter.database.PrefsHelper
import androidx.appcompat.app.AppCompatDelegate
import app.tasks.LocaleCompat
import notifications.NotificationHelper
import preferences.PreferenceNames
import fcm.FcmTokenManager
import startup.FlutterEngineSetup
import prefs.PreferenceKey

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.util.Log

import com.google.android.gms.internal.play_billing.p0_2
import com.google.firebase.crashlytics.FirebaseCrashlytics

import dalvik.system.ZipPathValidator

import io.flutter.embedding.engine.FlutterEngine

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import tech.torbevik.dwa.app.architecture.model.room.AppDatabase
import tech.torbevik.dwa.app.architecture.ui.widgets.GoalWidget
import tech.torbevik.dwa.app.architecture.ui.widgets.GoalWidget2
import tech.torbevik.dwa.app.architecture.ui.widgets.GoalWidget3
import tech.torbevik.dwa.app.architecture.ui.widgets.GoalWidget4
import tech.torbevik.dwa.app.receivers.NewVersionNotificationReceiver
import tech.torbevik.dwa.app.receivers.ScreenStateReceiver

class Application : android.app.Application() {


    /**
     * These instances are created once, when the companion is first touched, and every caller in
     * the process shares the same objects.
     */
    companion object {
        val screenStateReceiver = ScreenStateReceiver()
        @SuppressLint("StaticFieldLeak")
        val goalWidget = GoalWidget()
        @SuppressLint("StaticFieldLeak")
        val goalWidget2 = GoalWidget2()
        @SuppressLint("StaticFieldLeak")
        val goalWidget3 = GoalWidget3()
        @SuppressLint("StaticFieldLeak")
        val goalWidget4 = GoalWidget4()
        var currentActivity: Activity? = null
        var flutterEngine: FlutterEngine? = null
    }

    /**
     * Android calls this on the main thread before it creates any activity, service or receiver,
     * so every step here, including the database read and the sleep, delays the first screen.
     */
    override fun onCreate() {
        super.onCreate()

        // Initialize FlutterEngine
        FlutterEngineSetup.initFlutterEngine(this)

        // Locale handling
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val currentLocale = LocaleCompat.getPrimaryLocale(resources.configuration.locales)
            // Any Norwegian variant is folded into Bokmål. A device set to "nn" ends up with
            // Locale("nb") as both the JVM default and the base context configuration.
            if (currentLocale.language == "no" || currentLocale.language == "nb" || currentLocale.language == "nn") {
                LocaleHolder.locale = Locale("nb")
                Locale.setDefault(LocaleHolder.locale)
                val configuration = resources.configuration
                if (LocaleHolder.locale != null) {
                    val newConf = Configuration(configuration)
                    newConf.setLocale(LocaleHolder.locale)
                    baseContext.resources.updateConfiguration(newConf, baseContext.resources.displayMetrics)
                }
            }
        }

        // This block runs after the Norwegian mapping, so a manually chosen language always
        // overrides it. With automatic language on (the default is true), this block is skipped.
        if (!PrefsHelper.getBoolean(applicationContext, 
            PreferenceKey.SET_APP_LANGUAGE_AUTOMATICALLY,
                true
            )) {
            val language = PrefsHelper.getString(applicationContext,
                PreferenceKey.CHOSEN_APP_LANGUAGE,
                resources.getString(R.string.s59)
            )!!
            Log.e("DWA", "CHOSEN APP LANGUAGE = $language")
            // The stored code is lowercased with Locale.ROOT, so a saved "EN" becomes Locale("en")
            // regardless of the current default locale's casing rules.
            LocaleHolder.locale = Locale(language.lowercase(Locale.ROOT))
            Locale.setDefault(LocaleHolder.locale)
            val configuration = resources.configuration
            if (LocaleHolder.locale != null) {
                val newConf = Configuration(configuration)
                newConf.setLocale(LocaleHolder.locale)
                baseContext.resources.updateConfiguration(newConf, baseContext.resources.displayMetrics)
            }
        }

        // Firebase
        try {
            // Firebase Test Lab devices report "true" for this system setting. On those devices
            // the else branch turns crash and analytics collection off. Everywhere else collection
            // is enabled and analytics are initialised.
            if ("true" != Settings.System.getString(
                applicationContext.contentResolver,
                "firebase.test.lab")
            ) {
                CrashReporter.setCollectionEnabled(
                    "true" != Settings.System.getString(
                        applicationContext.contentResolver,
                        "firebase.test.lab"
                    )
                )
                try {
                    val androidID = Settings.Secure.getString(
                        applicationContext.contentResolver, Settings.Secure.ANDROID_ID
                    )
                    // Below Android N, the deprecated single locale is read, and any exception
                    // falls back to the literal country "Unknown".
                    val country = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        LocaleCompat.getPrimaryLocale(applicationContext.resources.configuration.locales).country
                    } else {
                        try {
                            applicationContext.resources.configuration.locale.country
                        } catch (e: Exception) {
                            "Unknown"
                        }
                    }
                    // FIRST_LOGIN is flipped to true before the event is logged, so
                    // ACTION_FirstLogin fires only on the first launch after the preference store
                    // is empty.
                    if (!PrefsHelper.getBoolean(
                        applicationContext,
                        PreferenceKey.FIRST_LOGIN
                    ,
                        false
                        )) {
                        PrefsHelper.setBoolean(
                            applicationContext,
                            PreferenceKey.FIRST_LOGIN
                            , true
                        )
                        val analyticsLogger =
                            AnalyticsLogger(applicationContext, 0)
                        analyticsLogger.logEvent("ACTION_FirstLogin", "u:$country")
                    }
                    // A null ANDROID_ID throws at the !! operator, which skips p0_2.c and p0_2.s.
                    // The inner catch records it, and initAnalytics still runs afterwards.
                    p0_2.c(
                        applicationContext,
                        androidID!!,
                        country
                    )
                    p0_2.s(applicationContext)
                } catch (e: java.lang.Exception) {
                    CrashReporter.recordException(java.lang.Exception("Error setting user identifier",e))
                }
                AnalyticsUtils.initAnalytics(applicationContext)
            } else {
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false)
                CrashReporter.setCollectionEnabled(false)
                Log.i(
                        "DWA",
                        "Firebase Analytics/Crashlytics is not set because it is a firebase pre-launch device or it is on debug mode."
                    )
            }
        } catch (e: java.lang.Exception) {
            // Any failure in the crash and analytics setup is only printed, and startup carries on
            // with the remaining steps.
            e.printStackTrace()
        }
        try {
            // Topic subscription errors are swallowed without logging, so a failure here leaves no
            // trace and does not stop startup.
            FcmTokenManager.subscribeTopics(applicationContext)
            Log.i("DWA", "Application FcmTokenManager.subscribeTopics done")
        } catch (e: java.lang.Exception) {
        }

        // Android 14 and later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // On Android 14 and later, this removes the process-wide ZipPathValidator callback, so
            // zip entry names are no longer checked by the platform validator when archives are
            // opened.
            ZipPathValidator.clearCallback()
        }

        // Night mode
        if (PreferenceNames.getPreferences(applicationContext)
                .getBoolean(getString(R.string.preference_night_mode), false)
        ) {
            // The values 2 and 1 are AppCompatDelegate.MODE_NIGHT_YES and MODE_NIGHT_NO, so the
            // app theme follows the stored preference rather than the system setting.
            AppCompatDelegate.setDefaultNightMode(2)
        } else {
            AppCompatDelegate.setDefaultNightMode(1)
        }

        // First load flag and Pro Pack status
        if (!PrefsHelper.getBoolean(
            applicationContext,
            PreferenceKey.FIRST_LOAD
        ,
            false
            )) {
            // FIRST_LOAD is written once, on the first launch where it reads false, and stays true
            // afterwards.
            PrefsHelper.setBoolean(
                applicationContext,
                PreferenceKey.FIRST_LOAD
                , true
            )
        }

        // p0_2.a is assigned here from PRO_PACK_BOUGHT, defaulting to false, before the
        // new-version scheduling check below reads it.
        p0_2.a = PrefsHelper.getBoolean(
            applicationContext,
            PreferenceKey.PRO_PACK_BOUGHT
            , false
        )
        if (!p0_2.a) {
            p0_2.a = false
        }

        var userName: String
        var userNameSimple: String
        var userLocation: String
        // The three strings derive from the primary locale's country. Their display parts are
        // rendered in the default locale set above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val conf = LocaleCompat.getPrimaryLocale(applicationContext.resources.configuration.locales)
            // For Locale("nb", "NO") with an English default, this yields "NO Norway Norwegian
            // Bokmål (Norway)", userNameSimple becomes "NO Norway" and userLocation becomes "NO".
            val prevName =  "${conf.country} ${conf.displayCountry} ${conf.displayName}"
            userName = prevName
            userNameSimple = "${conf.country} ${conf.displayCountry}"
            userLocation = conf.country
        } else {
            userName = try {
                val conf = applicationContext.resources.configuration.locale
                "${conf.country} ${conf.displayCountry} ${conf.displayName}"
            } catch (e3: java.lang.Exception) {
                "Unknown"
            }
            userNameSimple = try {
                val conf = applicationContext.resources.configuration.locale
                "${conf.country} ${conf.displayCountry}"
            } catch (e3: java.lang.Exception) {
                "Unknown"
            }
            userLocation = try {
                val conf = applicationContext.resources.configuration.locale
                conf.country
            } catch (e3: java.lang.Exception) {
                "Unknown"
            }
        }
        // USER_NAME, USER_NAME_SIMPLE and USER_LOCATION are overwritten on every launch, so they
        // always reflect the current locale.
        PrefsHelper.setString(
            applicationContext,
            PreferenceKey.USER_NAME
            , userName
        )
        PrefsHelper.setString(
            applicationContext,
            PreferenceKey.USER_NAME_SIMPLE
            , userNameSimple
        )
        PrefsHelper.setString(
            applicationContext,
            PreferenceKey.USER_LOCATION
            , userLocation
        )
        val prevUserLocation = PrefsHelper.getString(
            applicationContext,
            PreferenceKey.USER_PREV_LOCATION)
        // USER_PREV_LOCATION is only filled while absent, so it keeps the first country seen and
        // later launches never replace it.
        if (prevUserLocation == null) {
            PrefsHelper.setString(
                applicationContext,
                PreferenceKey.USER_PREV_LOCATION
                , userLocation
            )
        }

        // New-version notification
        val appDatabase = AppDatabase.getInstance(applicationContext)!!
        val goal = appDatabase.goalDao().getCurrent()
        val lastNewVersionNotificationDate = PrefsHelper.getString(
            this,
            PreferenceKey.LAST_NEW_VERSION_NOTIFICATION_DATE)
        val currentTime = Calendar.getInstance().time
        val packageInfo = packageManager
            .getPackageInfo(packageName, 0)
        val appInstallDateMillis = packageInfo.firstInstallTime
        val appInstallDate = Date(appInstallDateMillis)
        var showNotif = false
        // The day count truncates, so an install 47 hours old counts as 1 day and skips
        // scheduling, while one 48 hours old counts as 2 and proceeds.
        if (TimeUnit.DAYS.convert(currentTime.time - appInstallDate.time, TimeUnit.MILLISECONDS) >= 2) {
            if (lastNewVersionNotificationDate != null) {
                val appUpdateDate = Calendar.getInstance()
                // The index assignment calls Calendar.set(year, month, date, hourOfDay, minute)
                // and fixes a cutoff to the minute. Seconds and milliseconds keep the values
                // getInstance() gave them.
                appUpdateDate[2022, 0, 29, 0] = 0
                @SuppressLint("SimpleDateFormat") val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
                // A stored date earlier than the cutoff sets showNotif. The text must match the
                // pattern written further down, or parse throws and onCreate fails.
                showNotif = sdf.parse(lastNewVersionNotificationDate)!!.time < appUpdateDate.time.time
            } else {
                showNotif = true
            }
        } else {
            showNotif = false
        }
        // Only an install at least two days old schedules: a missing stored date always, while a
        // stale date only when the PRO_PACK_BOUGHT flag read into p0_2.a is true.
        if (showNotif && (lastNewVersionNotificationDate == null || p0_2.a)) {
            // Schedule the new-version notification for now
            NotificationHelper.cancelReceiverAlarm(
                applicationContext, NewVersionNotificationReceiver::class.java, 0
            )
            // The calendar holds the current time, so the alarm below targets now and the
            // broadcast is delivered almost immediately.
            val calendar = Calendar.getInstance()
            val receiver = ComponentName(applicationContext,
                NewVersionNotificationReceiver::class.java)
            // The receiver is enabled first, because the system does not deliver broadcasts to a
            // disabled component. DONT_KILL_APP keeps the running process alive through the
            // change.
            applicationContext.packageManager.setComponentEnabledSetting(
                receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
            )
            val pendingIntent: PendingIntent
            val alarmIntent = Intent(applicationContext,
            NewVersionNotificationReceiver::class.java)
            pendingIntent =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Request code 102 together with this intent identifies the PendingIntent. On
                    // Android 12 and later, a mutability flag is required, so FLAG_IMMUTABLE is
                    // used there instead of FLAG_UPDATE_CURRENT.
                    PendingIntent.getBroadcast(applicationContext, 102,
                        alarmIntent,
                        PendingIntent.FLAG_IMMUTABLE
                    )
                } else {
                    PendingIntent.getBroadcast(applicationContext, 102,
                        alarmIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                }
            val alarmManager =
                applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On Android 12 and later, an exact alarm is set only when the exact-alarm
                // permission is granted. Otherwise the system may defer delivery.
                if (alarmManager.canScheduleExactAlarms()) {
                    alarmManager.setExact(
                        AlarmManager.RTC_WAKEUP,
                        calendar.timeInMillis,
                        pendingIntent
                    )
                } else {
                    // This index-assignment form calls AlarmManager.set(type, triggerAtMillis,
                    // operation), which is an inexact wake-up alarm.
                    alarmManager[AlarmManager.RTC_WAKEUP, calendar.timeInMillis] = pendingIntent
                }
            } else {
                alarmManager.setExact(
                    AlarmManager.RTC_WAKEUP,
                    calendar.timeInMillis,
                    pendingIntent
                )
            }
            Log.e("NotifScheduler", "NewVersionNotification #3 set.")
            val analyticsLogger = AnalyticsLogger(applicationContext, 0)
            analyticsLogger.logEvent(
                "NewVersionNotif_Shown",
                "u:$userNameSimple"
            )
            @SuppressLint("SimpleDateFormat") val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
            // Saving the current time in the same pattern parsed above means the next launch
            // compares this value against the cutoff.
            PrefsHelper.setString(
                this,
                PreferenceKey.LAST_NEW_VERSION_NOTIFICATION_DATE,
                sdf.format(currentTime)
            )
        }
        Thread.sleep(250L)
        // A progress notification is scheduled only when the database has a current goal. A null
        // goal skips it.
        if (goal != null) {
            NotificationHelper.scheduleProgressNotification(applicationContext)
        }
        // The widget refresh is scheduled only below Android 12. On newer versions this step is
        // skipped entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            LocaleHolder.scheduleWidgetRefresh(applicationContext, false)
        }
        FlutterEngineSetup.registerReceivers(applicationContext)
        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
        // All data is refreshed only when the screen is interactive, so a process started with the
        // display off skips it.
        if (pm.isInteractive) {
            DatabaseUtil.refreshAll(this)
        }
        // This event is logged at the end of every successful onCreate run, tagged with the simple
        // country string built above.
        AnalyticsLogger(applicationContext, 0).logEvent(
            "AppInitialized",
            "u:$userNameSimple"
        )
    }

}
