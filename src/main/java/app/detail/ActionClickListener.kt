/*
 * Routes a view click by the integer kind fixed at construction, and each branch casts the untyped
 * adapter and payload fields to the types it needs. For kind 0 the adapter is a ResetGoalActivity
 * and the payload a Date. When p0_2.a is true, that branch opens a DatePickerDialog. Its date
 * choice passes to ResetDateSetListener and its cancel button to DialogButtonListener; otherwise
 * it logs an analytics event and calls showResetDialog. Kind 1 hands the LanguageItem to the
 * language activity found through OptionAdapter.secondaryContext. Other kinds store the ThemeItem
 * label and restart the app through SplashActivity.
 */
package app.detail

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import analytics.AnalyticsLogger
import startup.FlutterEngineSetup
import prefs.PreferenceKey
import app.settings.adapter.OptionAdapter
import app.settings.language.LanguageItem
import app.settings.theme.ThemeItem
import app.language.AppRestarter
import com.google.android.gms.internal.play_billing.p0_2
import io.flutter.embedding.engine.FlutterEngineCache
import java.util.Calendar
import java.util.Date
import tech.torbevik.dwa.app.Application
import tech.torbevik.dwa.app.R
import tech.torbevik.dwa.app.architecture.ui.ResetGoalActivity
import tech.torbevik.dwa.app.architecture.ui.SplashActivity
import tech.torbevik.dwa.app.architecture.ui.settings.language.SwitchLanguageActivity
import tech.torbevik.dwa.app.architecture.ui.settings.theme.SwitchThemeActivity

/**
 * Type 0 changes the reset date, type 1 picks a language, any other type applies a theme.
 */
class ActionClickListener : View.OnClickListener {
    /**
     * Selects the branch in onClick. The casts in each branch are unchecked, so a kind that does
     * not match the runtime types of adapter and payload throws ClassCastException.
     */
    val kind: Int
    val adapter: Any
    val payload: Any

    constructor(adapter: Any, kind: Int, payload: Any) {
        this.kind = kind
        this.adapter = adapter
        this.payload = payload
    }

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val activity = adapter as ResetGoalActivity
                val date = payload as Date
                val TAG = ResetGoalActivity.DEFAULT_CODE
                val isPro = p0_2.a
                if (isPro) {
                    // The current moment gives the picker's initial day, and its hour and minute
                    // later preselect the time dialog. This same Calendar instance goes to
                    // ResetDateSetListener, which overwrites its fields.
                    val c = Calendar.getInstance()
                    val mYear = c[Calendar.YEAR]
                    val mMonth = c[Calendar.MONTH]
                    val mDay = c[Calendar.DAY_OF_MONTH]
                    val mHour = c[Calendar.HOUR_OF_DAY]
                    val mMinute = c[Calendar.MINUTE]
                    val datePickerDialog = DatePickerDialog(
                        activity,
                        ResetDateSetListener(
                            activity,
                            c, mHour, mMinute, date, 0
                        ),
                        mYear, mMonth, mDay
                    )
                    // Limits the choosable days to between the last reset and now, and
                    // lastResetDate must be non-null here. For example, last reset 1 March and
                    // today 10 March leave only 1–10 March selectable.
                    datePickerDialog.datePicker.minDate = activity.lastResetDate!!.time
                    datePickerDialog.datePicker.maxDate = c.time.time
                    // Cancel uses DialogButtonListener type 1, which on the negative button writes
                    // this unchanged date back into the date button tag and text.
                    datePickerDialog.setButton(
                        DialogInterface.BUTTON_NEGATIVE,
                        activity.getString(R.string.cancelButton),
                        DialogButtonListener(activity, 1, date)
                    )
                    datePickerDialog.show()
                } else {
                    // The second argument of logEvent names the blocked action, so analytics can
                    // tell this path from the comment-insertion path in ResetClickListener.
                    AnalyticsLogger(activity, 0)
                        .logEvent(
                            "ACTION_PROPackNeeded",
                            "A:" + "Change reset date"
                        )
                    activity.showResetDialog()
                }
            }
            1 -> {
                val item = payload as LanguageItem
                val activity = (adapter as OptionAdapter)
                    .secondaryContext as SwitchLanguageActivity
                activity.showLanguageDialog(activity, item)
            }
            else -> {
                val item2 = payload as ThemeItem
                val activity: Context = (adapter as OptionAdapter)
                    .secondaryContext as SwitchThemeActivity
                val key = PreferenceKey.LAST_NEW_VERSION_NOTIFICATION_DATE
                val theme = item2.label
                val sharedPreferences = activity.getSharedPreferences("DWA_PREFS", 0)
                val editor = sharedPreferences.edit()
                editor.putString("APP_CURRENT_THEME", theme)
                // commit writes synchronously, so the new theme is stored before the engine reset
                // and restart below begin.
                editor.commit()
                val currentActivity = Application.currentActivity
                // Restart through the splash screen so the new theme is applied
                FlutterEngineCache.getInstance().clear()
                // The cache is cleared before a fresh engine is initialized, so the restarted app
                // does not reuse an engine created under the previous theme.
                FlutterEngineSetup.initFlutterEngine(activity)
                AppRestarter.restart(activity, Intent(activity, SplashActivity::class.java))
            }
        }
    }
}
