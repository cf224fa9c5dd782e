/*
 * Shows an app-rating prompt with a star bar and up to three buttons, and sends every button press
 * through onClick. countAccessAndShow builds the dialog and raises a stored access counter in the
 * package-named preferences. It then shows the dialog only while the "disabled" flag there is
 * false. A positive press under four stars opens a mail chooser, or with a host records or re-asks
 * for a vote; any nonzero rating sets "disabled" and, with rateHost set, may show a thanks dialog
 * and logs an event. Neutral resets the counter and negative sets "disabled".
 */
package rating

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import app.detail.DetailActionListener
import app.detail.DetailDialogListener
import app.detail.CountdownShowListener
import app.dispatch.Dispatcher
import common.RatingHostListener
import app.counter.database.PrefsHelper
import graphics.ColorFilterHelper
import prefs.PreferenceKey
import logging.ErrorLogger
import analytics.AnalyticsLogger
import app.counter.DispatchRunnable
import tech.torbevik.dwa.R
import tech.torbevik.dwa.app.Application
import tech.torbevik.dwa.app.architecture.ui.DetailActivity

/**
 * This instance listens to all three buttons, so title, message, color, the button texts and the
 * listeners must be set before buildDialog, which reads them only while building.
 */
class RatingDialog(val activity: DetailActivity) : DialogInterface.OnClickListener {
    var title: String? = null
    var message: String? = null
    /**
     * Only -1 skips tinting the stars; the default 0 is not -1, so stars are tinted unless a
     * caller sets -1.
     */
    var color: Int = 0
    var host: RatingHostListener? = null
    var rateHost: Dispatcher? = null
    var skipListener: DetailActionListener? = null
    /**
     * Setting any of the three button texts to null or empty leaves that button out of the dialog.
     */
    var positiveText: String? = "Ok"
    var neutralText: String? = "Not Now"
    var negativeText: String? = "Never"
    var ratingView: View? = null
    var ratingBar: RatingBar? = null
    var dialog: AlertDialog? = null
    /**
     * This is the same package-named file that onClick writes "disabled" to through context, so
     * that flag is what countAccessAndShow reads back.
     */
    val prefs: SharedPreferences = activity.getSharedPreferences(activity.packageName, Context.MODE_PRIVATE)
    val supportEmail = "feedback@app.example"

    fun buildDialog() {
        val ratingBuilder = AlertDialog.Builder(activity)
        val layoutInflater = LayoutInflater.from(activity)

        // It is inflated without a parent because setView attaches it to the dialog.
        ratingView = layoutInflater.inflate(R.layout.dialog_rating, null)
        val dialogTitle = title ?: "Rate this app"
        val dialogMessage = message ?: "How much do you love our app?"
        val messageTv = ratingView?.findViewById<TextView>(R.id.messsageTv)
        messageTv?.text = dialogMessage

        ratingBar = ratingView?.findViewById(R.id.ratingBar)
        ratingBar?.onRatingBarChangeListener = RatingChangeListener()


        if (color != -1) {
            // Layers 1 and 2 of the progress LayerDrawable get the color filter and layer 0 keeps
            // its look; the cast throws if ratingBar is null or its drawable is not a
            // LayerDrawable.
            val stars = ratingBar?.progressDrawable as LayerDrawable
            stars.getDrawable(1).setColorFilter(ColorFilterHelper.colorFilter(color))
            stars.getDrawable(2).setColorFilter(ColorFilterHelper.colorFilter(color))
        }

        ratingBuilder.setTitle(dialogTitle)
        // The dialog is not cancelable, so back presses and outside taps do nothing; it closes
        // only through a button, and every button goes to onClick.
        ratingBuilder.setCancelable(false)
        ratingBuilder.setView(ratingView)

        if (!neutralText.isNullOrEmpty()) {
            ratingBuilder.setNeutralButton(neutralText, this)
        }

        if (!positiveText.isNullOrEmpty()) {
            ratingBuilder.setPositiveButton(positiveText, this)
        }

        if (!negativeText.isNullOrEmpty()) {
            ratingBuilder.setNegativeButton(negativeText, this)
        }

        // dialog stays null until this runs, and onClick dereferences it with !!, so buildDialog
        // must come before any button press.
        dialog = ratingBuilder.create()
    }

    fun countAccessAndShow() {
        buildDialog()
        prefs.edit().apply {
            var numOfCounts = prefs.getInt("numOfAccess", 0)
            // The prefix increment stores the new count, so a stored 2 becomes 3, and the local
            // variable holds 3 for the check below.
            putInt("numOfAccess", ++numOfCounts)
            // apply writes in the background, so the check below reads the local count rather than
            // reading the preference again.
            apply()

            if (numOfCounts >= 0 && !prefs.getBoolean("disabled", false)) {
                buildDialog()
                dialog!!.show()
            }
        }
    }

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        val context = activity
        if (i == DialogInterface.BUTTON_POSITIVE) {
            // Ratings under four, such as 3.5, take the feedback path; with no host, a mail
            // chooser opens with the support address and the package name in the subject.
            if (ratingBar!!.rating < 4) {

                if (host == null) {
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "text/email"
                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(supportEmail))
                    intent.putExtra(Intent.EXTRA_SUBJECT, "App Report (" + context.packageName + ")")
                    intent.putExtra(Intent.EXTRA_TEXT, "")
                    context.startActivity(Intent.createChooser(intent, "Send mail..."))
                } else {

                    // toInt truncates toward zero, so 3.5 stars become 3, and anything under 1.0
                    // becomes 0.
                    val stars: Int = ratingBar!!.rating.toInt()
                    // With zero stars, the no-stars message is posted and the host's dialog is
                    // reopened through countAccessAndShow, which raises numOfAccess once more.
                    if (stars == 0) {
                        val msg = (host!!.target as DetailActivity).resources.getString(R.string.rating_no_stars)
                        val currentActivity = Application.currentActivity
                        // A message is posted only when a current activity exists and is not
                        // finishing; a failure to post is logged, not rethrown.
                        if (currentActivity != null && !currentActivity.isFinishing) {
                            try {
                                currentActivity.runOnUiThread(DispatchRunnable(currentActivity, 1, msg))
                            } catch (e: Exception) {
                                ErrorLogger.log("Error to show toast in main thread (#2): ", e.message, "Toaster", e)
                            }
                        }
                        (host!!.dialog as RatingDialog).countAccessAndShow()
                    } else {
                        // commit writes synchronously, unlike the apply calls elsewhere in this
                        // class, and the vote goes to DWA_PREFS rather than the package-named
                        // file.
                        val sharedPreferences = (host!!.target as DetailActivity).getSharedPreferences("DWA_PREFS", Context.MODE_PRIVATE)
                        val editor = sharedPreferences.edit()
                        editor.putInt("LAST_RATE_SATISFACTION_VOTE", stars)
                        editor.commit()
                        val msg = (host!!.target as DetailActivity).resources.getString(R.string.rating_feedback_thanks)
                        val currentActivity = Application.currentActivity
                        if (currentActivity != null && !currentActivity.isFinishing) {
                            try {
                                currentActivity.runOnUiThread(DispatchRunnable(currentActivity, 1, msg))
                            } catch (e: Exception) {
                                ErrorLogger.log("Error to show toast in main thread (#2): ", e.message, "Toaster", e)
                            }
                        }
                    }
                }
            }

            // This also runs after the under-four branch, so any nonzero rating, including 1 to 3,
            // sets "disabled"; a zero rating shows the dialog again instead.
            if (ratingBar?.rating!! > 0) {
                context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE).edit().apply {
                    putBoolean("disabled", true)
                    apply()
                    // The thanks dialog and the rated flags follow only for four or more stars,
                    // but the analytics event is logged for every nonzero rating while rateHost is
                    // set.
                    if (rateHost != null) {
                        val stars = ratingBar?.rating!!.toInt()
                        val target = rateHost!!.target as DetailActivity
                        if (stars >= 4) {
                            PrefsHelper.setInt(target, PreferenceKey.LAST_RATE_SATISFACTION_VOTE, stars)
                            PrefsHelper.setBoolean(target, PreferenceKey.APP_WAS_RATED, true)
                            // The thanks dialog is skipped when the target activity is finishing,
                            // since it could not show on a closing window.
                            if (!target.isFinishing) {
                                val thanksDialog = AlertDialog.Builder(target, 0).setTitle(target.resources.getString(R.string.rating_thanks_title))
                                    .setIcon(R.drawable.rating_thanks_icon).setMessage(target.resources.getString(R.string.rating_thanks_message))
                                    .setCancelable(false)
                                    .setPositiveButton(target.resources.getString(R.string.rating_thanks_button), DetailDialogListener(target, 5)).create()
                                thanksDialog.setOnShowListener(CountdownShowListener(target))
                                thanksDialog.show()
                            }
                        }
                        AnalyticsLogger(target, 0).logEvent("ACTION_RATE_OK", "Stars: $stars")
                    }
                }
                // hide keeps the dialog object alive, so later calls to show can bring it back.
                dialog!!.hide()
            } else {
                dialog!!.show()
            }
        }
        if (i == DialogInterface.BUTTON_NEUTRAL) {
            // Not now
            prefs.edit().apply {
                // Resetting numOfAccess to 0 restarts the count, and skipListener gets the rating
                // bar as the clicked view.
                putInt("numOfAccess", 0)
                apply()
                skipListener?.onClick(ratingBar!!)
            }
            dialog!!.hide()
        }
        if (i == DialogInterface.BUTTON_NEGATIVE) {
            // never
            context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE).edit().apply {
                // This sets the same flag that countAccessAndShow checks, so the prompt is not
                // shown again from there.
                putBoolean("disabled", true)
                apply()
            }
            dialog!!.hide()
        }
    }
}
