/*
 * Handles dialog button presses on the main screen, with the action code fixed at construction
 * choosing what happens. The codes cover the PRO pack offer (buy or cancel), refreshing the goal
 * list, sharing the app, choosing the list view mode and opening notification settings. Most
 * branches log an analytics event and set CountUpView._updateCounter back to true, which resumes
 * counter updates paused before the dialog appeared. Codes 0, 7 and the fallback leave the flag as
 * it is.
 */
package app.detail

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import app.goal.adapter.GoalAdapter
import analytics.AnalyticsLogger
import tech.torbevik.countview.CountUpView
import tech.torbevik.dwa.R
import tech.torbevik.dwa.app.architecture.ui.MainActivity
import tech.torbevik.dwa.app.architecture.ui.purchase.PurchaseActivity

class MainDialogClickListener(activity: MainActivity, action: Int) : DialogInterface.OnClickListener {

    val activity: MainActivity = activity
    val action: Int = action

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // apply makes the activity the receiver, so startActivity, getString and binding refer to
        // it. Inside the Intent's own apply blocks, action, type and data refer to the Intent
        // instead of this listener.
        activity.apply {
            when (action) {
                0 -> {
                    AnalyticsLogger(this, 0).logEvent("ACTION_PROPackNeeded_OK")
                    dialog?.dismiss()
                    val i = Intent(this, PurchaseActivity::class.java)
                    i.putExtra("Origin", "Main")
                    startActivity(i)
                }
                1 -> {
                    AnalyticsLogger(this, 0).logEvent("ACTION_PROPackNeeded_Cancelled")
                    dialog?.dismiss()
                    CountUpView._updateCounter = true
                    Log.e("DWA", "Update counter = true")
                }
                2 -> {
                    ((binding.recyclerView as RecyclerView).adapter as GoalAdapter).refresh()
                    dialog?.dismiss()
                    CountUpView._updateCounter = true
                    Log.e("DWA", "Update counter = true")
                }
                3 -> {
                    val i = Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + ": " + getString(R.string.sms_subject))
                        putExtra(Intent.EXTRA_TEXT, getString(R.string.sms_message))
                        type = "text/plain"
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    startActivity(Intent.createChooser(i, getString(R.string.sms_share_pro_apps)))
                    AnalyticsLogger(this, 0).logEvent("ACTION_ShareApp")
                    CountUpView._updateCounter = true
                    Log.e("DWA", "Update counter = true")
                }
                4 -> {
                    AnalyticsLogger(this, 0).logEvent("ACTION_ShareApp_Cancelled")
                    CountUpView._updateCounter = true
                    Log.e("DWA", "Update counter = true")
                }
                5 -> {
                    val sharedPreferences = getSharedPreferences("DWA_PREFS", Context.MODE_PRIVATE)
                    val editor = sharedPreferences.edit()
                    // which is stored plus one: choosing the list item at index 1 saves 2, while a
                    // button press passes a negative which, e.g. -1 for the positive button, which
                    // saves 0. commit writes synchronously before the list is rebound and redrawn.
                    editor.putInt("MAIN_LIST_VIEW_MODE", which + 1)
                    editor.commit()
                    AnalyticsLogger(this, 0).logEvent("ACTION_ViewMode_Changed")
                    bindViewModel()
                    if (mainViewModel.goals.value != null) showGoals(mainViewModel.goals.value!!)
                    CountUpView._updateCounter = true
                    Log.e("DWA", "Update counter = true")
                }
                6 -> {
                    AnalyticsLogger(this, 0).logEvent("ACTION_ViewMode_Changed_Cancelled")
                    CountUpView._updateCounter = true
                    Log.e("DWA", "Update counter = true")
                }
                7 -> {
                    AnalyticsLogger(this, 0).logEvent("ACTION_TurnOnNotifications_OK")
                    // On API 26 and above the app's own notification settings page opens; older
                    // versions open the app details screen, addressed by a package: URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val i = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                            putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                        }
                        startActivity(i)
                    } else {
                        val i = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                            data = Uri.parse("package:$packageName")
                        }
                        startActivity(i)
                    }
                }
                else -> {
                    AnalyticsLogger(this, 0).logEvent("ACTION_TurnOnNotifications_Cancelled")
                }
            }
        }
    }
}
