/*
 * Handles a button press in the app-language dialog, and the kind field picks the behaviour. Kind
 * 0 confirms the choice. It logs the choice and stores in preferences either automatic language or
 * an explicit upper-cased code. It then clears cached Flutter engines, sets up a new one for the
 * activity and restarts the app at SplashActivity. Kind 1 cancels: when the dialog was for the
 * automatic option it unchecks the automatic switch, then it logs the cancellation and dismisses.
 */
package app.language

import analytics.AnalyticsLogger
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.widget.SwitchCompat
import app.counter.database.PrefsHelper
import startup.FlutterEngineSetup
import io.flutter.embedding.engine.FlutterEngineCache
import java.util.Locale
import app.settings.language.AppLanguage
import prefs.PreferenceKey
import tech.torbevik.dwa.app.Application
import tech.torbevik.dwa.app.architecture.ui.SplashActivity
import tech.torbevik.dwa.app.architecture.ui.settings.language.SwitchLanguageActivity

class LanguageDialogListener : DialogInterface.OnClickListener {
    val context: Context
    val activity: SwitchLanguageActivity
    /**
     * Null stands for the automatic option: on confirm it turns automatic language on, and on
     * cancel it unchecks the automatic switch.
     */
    val language: AppLanguage?
    val kind: Int

    /**
     * Sets kind 0, the confirm path. The two constructors differ only in parameter order, and that
     * order is what picks the kind.
     */
    constructor(context: Context, language: AppLanguage?, activity: SwitchLanguageActivity) {
        this.context = context
        this.language = language
        this.activity = activity
        this.kind = 0
    }

    /**
     * Sets kind 1, the cancel path.
     */
    constructor(language: AppLanguage?, activity: SwitchLanguageActivity, context: Context) {
        this.activity = activity
        this.context = context
        this.language = language
        this.kind = 1
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        if (this.kind == 0) {
            val zeroValue = SwitchLanguageActivity.zeroValue
            val analyticsLogger = AnalyticsLogger(this.context, 0)
            // A null language is logged as the literal text null, giving L: null, while a language
            // with code de gives L: de.
            val languageCode = language?.code ?: "null"
            analyticsLogger.logEvent(
                "ACTION_ChangeAppLanguage_OK",
                "L: " + languageCode
            )
            dialog.dismiss()
            // For automatic mode the flag is set and any stored explicit choice is removed, both
            // written straight to DWA_PREFS with commit so they reach disk before the restart
            // below.
            if (this.language == null) {
                val lastNotificationKey = PreferenceKey.LAST_NEW_VERSION_NOTIFICATION_DATE
                val editor = this.context.getSharedPreferences("DWA_PREFS", Context.MODE_PRIVATE).edit()
                editor.putBoolean("SET_APP_LANGUAGE_AUTOMATICALLY", true)
                editor.commit()
                val sharedPreferences = this.context.getSharedPreferences("DWA_PREFS", Context.MODE_PRIVATE)
                val editor2 = sharedPreferences.edit()
                editor2.remove("CHOSEN_APP_LANGUAGE")
                editor2.commit()
            } else {
                PrefsHelper.setBoolean(this.context, PreferenceKey.SET_APP_LANGUAGE_AUTOMATICALLY, false)
                val chosenLanguageKey = PreferenceKey.CHOSEN_APP_LANGUAGE
                // Locale.ROOT keeps upper-casing independent of the device locale, so de is always
                // stored as DE.
                val upperCode = this.language.code.uppercase(Locale.ROOT)
                PrefsHelper.setString(this.context, chosenLanguageKey, upperCode)
            }
            val currentActivity: Activity? = Application.currentActivity
            // The engine cache is cleared before a new engine is set up, and both happen before
            // the restart.
            FlutterEngineCache.getInstance().clear()
            FlutterEngineSetup.initFlutterEngine(this.activity)
            AppRestarter.restart(this.activity, Intent(this.activity, SplashActivity::class.java))
            // Returning here keeps a confirm from also logging the cancel event below.
            return
        }
        else if (this.language == null) {
            (activity.binding.autoLanguageSwitch as SwitchCompat).isChecked = false
        } else {
            val zeroValue = SwitchLanguageActivity.zeroValue
        }
        // Reached only for kind 1, after either cancel branch.
        AnalyticsLogger(this.context, 0).logEvent("ACTION_ChangeAppLanguage_Cancelled")
        dialog.dismiss()
    }
}
