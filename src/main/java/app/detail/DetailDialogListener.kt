/*
 * Handles button presses in the detail screen's dialogs, with the constructor's kind deciding the
 * action and the which argument ignored, so each dialog button needs its own instance. The actions
 * log an analytics event, record rating state in the DWA_PREFS shared preferences, start a
 * rollback task whose result goes to DetailEventHandler kind 3, or open system settings, the store
 * page, the purchase screen or a share chooser. Kinds 6 and 8 run the same steps, as do the store
 * launches in kind 5 and the default branch.
 */
package app.detail

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import analytics.AnalyticsLogger
import prefs.PreferenceKey
import app.tasks.RollbackRunnable
import executors.BackgroundExecutor
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import tech.torbevik.countview.CountUpView
import tech.torbevik.dwa.R
import tech.torbevik.dwa.app.architecture.ui.DetailActivity
import tech.torbevik.dwa.app.architecture.ui.purchase.PurchaseActivity

class DetailDialogListener(private val activity: DetailActivity, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                val analyticsLogger = AnalyticsLogger(activity, 0)
                analyticsLogger.logEvent("ACTION_RATE_Later")
                // Kind 0 stores the current local time as text in the pattern below under
                // LAST_RATE_DIALOG_NOTIFICATION_DATE; commit writes synchronously before the
                // dialog is dismissed.
                val date = Calendar.getInstance().time
                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
                val lastShownDate = dateFormat.format(date)
                val prefKey = PreferenceKey.LAST_NEW_VERSION_NOTIFICATION_DATE
                activity.getSharedPreferences("DWA_PREFS", AppCompatActivity.MODE_PRIVATE)
                    .edit()
                    .putString("LAST_RATE_DIALOG_NOTIFICATION_DATE", lastShownDate)
                    .commit()
                dialogInterface.dismiss()
            }
            1 -> {
                val liveData = MutableLiveData<Boolean>()
                // Rollback mode 1 runs off the UI thread, and its boolean result reaches
                // DetailEventHandler kind 3 through the LiveData observed on the activity's
                // lifecycle.
                val task: Runnable = RollbackRunnable(activity.detailViewModel, 1, liveData)
                BackgroundExecutor.execute(task)
                liveData.observe(activity, DetailEventHandler(activity, 3))
                AnalyticsLogger(activity, 0).logEvent("ACTION_RollbackReset")
            }
            2 -> {
                AnalyticsLogger(activity, 0).logEvent("ACTION_RollbackReset_Cancelled")
            }
            3 -> {
                AnalyticsLogger(activity, 0).logEvent("ACTION_TurnOnNotifications_OK")
                // From API 26 the app's own notification settings page is opened by a package
                // extra; older releases get the general app details page, addressed by a package:
                // URI instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                    intent.putExtra("android.provider.extra.APP_PACKAGE", activity.packageName)
                    activity.startActivity(intent)
                }
                else {
                    val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                    val uri = "package:${activity.packageName}"
                    intent.setData(Uri.parse(uri))
                    activity.startActivity(intent)
                }
            }
            4 -> {
                AnalyticsLogger(activity, 0).logEvent("ACTION_TurnOnNotifications_Cancelled")
            }
            5 -> {
                dialogInterface.dismiss()
                val storeUri: String = "https://play.google.com/store/apps/details?id=" + activity.packageName
                val intent = Intent("android.intent.action.VIEW")
                intent.setData(Uri.parse(storeUri))
                // Restricting the intent to the Play Store package makes the store app handle the
                // page instead of a browser.
                intent.setPackage("com.android.vending")
                activity.startActivity(intent)
            }
            6 -> {
                AnalyticsLogger(activity, 0).logEvent("ACTION_PROPackNeeded_OK")
                dialogInterface.dismiss()
                val purchaseIntent = Intent(activity.baseContext, PurchaseActivity::class.java)
                purchaseIntent.putExtra("Origin", "Detail_Reset")
                activity.startActivity(purchaseIntent)
            }
            7 -> {
                AnalyticsLogger(activity, 0).logEvent("ACTION_PROPackNeeded_Cancelled")
                dialogInterface.dismiss()
                // Only this cancel branch sets the static CountUpView.updateCounter flag; kind 9
                // cancels without setting it.
                CountUpView.updateCounter = true
                Log.e("DWA", "Update counter = true")
            }
            8 -> {
                AnalyticsLogger(activity, 0).logEvent("ACTION_PROPackNeeded_OK")
                dialogInterface.dismiss()
                val purchaseIntent = Intent(activity.baseContext, PurchaseActivity::class.java)
                purchaseIntent.putExtra("Origin", "Detail_Reset")
                activity.startActivity(purchaseIntent)
            }
            9 -> {
                AnalyticsLogger(activity, 0).logEvent("ACTION_PROPackNeeded_Cancelled")
                dialogInterface.dismiss()
            }
            10 -> {
                val shareIntent = Intent().apply {
                    setAction(Intent.ACTION_SEND)
                    putExtra(Intent.EXTRA_SUBJECT, "${activity.getString(R.string.app_name)}: ${activity.getString(R.string.share_app_subject)}")
                    putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_account_msg))
                    setType("text/plain")
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                // The chooser makes the user pick a target app each time, titled with the send_to
                // string.
                activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.send_to)))
                AnalyticsLogger(activity, 0).logEvent("ACTION_ShareApp")
            }
            11 -> {
                AnalyticsLogger(activity, 0).logEvent("ACTION_ShareApp_Cancelled")
            }
            else -> {
                AnalyticsLogger(activity, 0).logEvent("ACTION_RATE_OK")
                val prefKey = PreferenceKey.LAST_NEW_VERSION_NOTIFICATION_DATE
                // The default branch covers kind 12 and above and any negative kind; it marks the
                // app as rated with APP_WAS_RATED before opening the store page.
                activity.getSharedPreferences("DWA_PREFS", AppCompatActivity.MODE_PRIVATE)
                    .edit()
                    .putBoolean("APP_WAS_RATED", true)
                    .commit()
                val intent = Intent("android.intent.action.VIEW")
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName))
                intent.setPackage("com.android.vending")
                activity.startActivity(intent)
                dialogInterface.dismiss()
            }
        }
    }
}
