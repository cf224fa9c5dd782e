/*
 * Handles taps on the help screen's entries, with the action code given at construction choosing
 * what happens. Code 0 shows the welcome message in a dialog, 1 and 2 open the about screen and
 * the widget update mode screen, and 3 shows backup instructions. Code 4 opens the app's store
 * listing, and any other code opens an email chooser for contacting support. Codes 0, 4 and the
 * fallback log an analytics event before acting.
 */
package app.detail

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.counter.database.DialogWelcomeMessageBinding
import app.counter.database.DialogWelcomeMessageContentBinding
import android.app.AlertDialog
import analytics.AnalyticsLogger
import util.TextViewUtil
import tech.torbevik.dwa.R
import tech.torbevik.dwa.app.architecture.ui.AboutActivity
import tech.torbevik.dwa.app.architecture.ui.HelpActivity
import tech.torbevik.dwa.app.architecture.ui.widgets.WidgetUpdateModeSelectionActivity

class HelpClickListener(helpActivity: HelpActivity, actionCode: Int): View.OnClickListener {
    val action: Int
    val activity: HelpActivity

    init {
        action = actionCode
        activity = helpActivity
    }

    override fun onClick(view: View?) {
        when(action) {
            0 -> {
                AnalyticsLogger(activity, 0).logEvent("ACTION_Help_WelcomeDialogMessage_Clicked")
                val binding = DialogWelcomeMessageBinding.inflate(LayoutInflater.from(activity))
                val content = binding.content as DialogWelcomeMessageContentBinding
                // The three text views go through TextViewUtil only on API level 29 and above; on
                // older devices they stay as inflated.
                if (Build.VERSION.SDK_INT >= 29) {
                    TextViewUtil.configure(content.textFirst as TextView)
                    TextViewUtil.configure(content.textSecond as TextView)
                    TextViewUtil.configure(content.textThird as TextView)
                }
                // A theme id of 0 uses the context's default dialog theme; the OK button gets
                // DismissListener code 1 here and code 2 in the backup dialog.
                AlertDialog.Builder(activity, 0)
                    .setView(binding.root as CoordinatorLayout)
                    .setPositiveButton(R.string.button_ok, DismissListener(1))
                    .show()
            }
            // The Intent is built from baseContext, but startActivity is still called on the help
            // activity.
            1 -> activity.startActivity(Intent(activity.baseContext, AboutActivity::class.java))
            2 -> activity.startActivity(Intent(activity.baseContext, WidgetUpdateModeSelectionActivity::class.java))
            3 -> {
                val alertDialog: Dialog = AlertDialog.Builder(activity, 0)
                    .setTitle(activity.getString(R.string.help_faq_full_backup_instruction_title))
                    .setMessage(activity.getString(R.string.help_faq_full_backup_instruction_content))
                    .setPositiveButton(activity.getString(R.string.button_ok), DismissListener(2))
                    .create()
                alertDialog.show()
            }
            4 -> {
                AnalyticsLogger(activity, 0).logEvent("ACTION_Help_FAQ_Clicked")
                val intent = Intent(Intent.ACTION_VIEW)
                // The listing URL is built from the running package name, and setPackage limits
                // the view intent to the store app, so startActivity throws
                // ActivityNotFoundException if no installed app can handle it.
                intent.data = Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)
                intent.setPackage("com.android.vending")
                activity.startActivity(intent)
            }
            else -> {
                AnalyticsLogger(activity, 0).logEvent("ACTION_Help_Contact_Clicked")
                // SENDTO with a mailto URI offers only apps that handle mailto; the recipient is
                // also put in EXTRA_EMAIL, and the subject is fixed.
                val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@appmaker.example", null))
                intent.putExtra(Intent.EXTRA_SUBJECT, "DWA: Issue")
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@appmaker.example"))
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.start_contact_developer)))
            }
        }
    }
}
