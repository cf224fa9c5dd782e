/*
 * Shows the detail screen for one goal: time since its last reset, its current and record level,
 * and buttons to reset, pause, open a quote or buy the pro pack. onCreate builds the view binding
 * by hand, wires the button listeners, handles the first-run permission requests and the
 * notification prompt, and starts observing DetailViewModel. On each onResume, the screen either
 * connects the billing client or decides which rating dialog to show, depending on p0_2.a, then
 * loads the goal with CounterLoadTask on a background executor. The reset date, record days, level
 * ids and pause flag live in fields that updateProgressUi renders and that are saved and restored
 * with the instance state. Purchase results come back through onPurchasesUpdated, and
 * checkProPackBought in the companion queries purchases once the client is ready.
 */
package tech.torbevik.dwa.app.architecture.ui

import analytics.AnalyticsLogger
import android.Manifest
import android.app.AlarmManager
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.base.ThemedActivity
import billing.BillingClient
import billing.BillingResult
import billing.PurchasesUpdatedListener
import callbacks.ProPackStatusCallback as ProPackCheckCallback
import billingsetup.BillingClientBuilder
import billingsetup.consumeAsync
import com.android.billingclient.api.Purchase
import androidx.appcompat.content.res.AppCompatResources
import com.google.android.gms.internal.play_billing.p0_2
import databinding.ActivityDetailBinding
import app.counter.database.PrefsHelper
import common.RatingHostListener
import crash.CrashReporter
import databinding.ContentDetailBinding
import app.detail.DetailActionListener
import app.detail.DetailClickListener
import app.detail.DetailDialogListener
import app.detail.DetailEventHandler
import app.detail.MultiCallback
import app.detail.RatingDialogType
import app.dispatch.Dispatcher
import app.dispatch.MultiTypeHolder
import executors.BackgroundExecutor
import app.flutter.NotificationLauncher
import app.detail.b
import app.detail.c
import app.dispatch.queryPurchasesAsync
import graphics.ColorFilterHelper
import dwa.database.AppDatabaseHelper
import logging.ErrorLogger
import preferences.PreferenceNames
import prefs.PreferenceKey
import model.Level
import app.util.heap.ConsumeParams
import rating.RatingDialog
import app.counter.DispatchRunnable
import tech.torbevik.countview.CountUpView
import tech.torbevik.dwa.app.R
import tech.torbevik.dwa.app.architecture.ui.settings.SettingsActivity
import app.viewmodel.CounterLoadTask
import app.viewmodel.DetailViewModel
import views.ViewFinder
import util.TextViewUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Implements PurchasesUpdatedListener because connectBillingClient registers this activity as the
 * client's listener, so purchase results arrive in onPurchasesUpdated.
 */
class DetailActivity : ThemedActivity(), PurchasesUpdatedListener {

    /**
     * onActivityResult compares against this request code, and only logs results for it that are
     * not RESULT_OK.
     */
    val updateRequestCode = 147
    /**
     * Only the pro-needed dialog from the undo-reset menu item is stored here, so onResume can
     * dismiss it when the user comes back.
     */
    var dialog: AlertDialog? = null
    /**
     * Created on first use by connectBillingClient and reused afterwards; checkProPackBought and
     * the consume step use it with !!, so both need the client to exist.
     */
    var billingClient: BillingClient? = null
    /**
     * Read from the "GoalId" intent extra, where Bundle.getInt gives 0 when the extra is missing;
     * passed to CounterLoadTask and to the edit screen, and kept across recreation through the
     * instance state.
     */
    var goalId = 0
    /**
     * Null means no reset time is known: updateProgressUi then hides the counter and shows the
     * less-than-a-day text.
     */
    var lastResetDate: Date? = null
    /**
     * Must use the same pattern as the parsers in showNotificationPrompt and getRatingDialogType,
     * because stored strings are read back with this pattern and a mismatch makes parse throw
     * ParseException.
     */
    val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    /**
     * Starts at -1; updateProgressUi shows any value of 0 or less as the less-than-a-day text
     * instead of a plural day count.
     */
    var recordCountDays = -1
    /**
     * A 1-based index into Level.values(): 1 selects the first level, and the value must stay
     * between 1 and the number of levels or the array lookup throws.
     */
    var recordLevelId = 1
    /**
     * Same 1-based rule as recordLevelId, used for the current level row in updateProgressUi.
     */
    var currentProgressLevelId = 1
    /**
     * When true, updateProgressUi appends the paused label to the day text and hides the level
     * label, text and icon.
     */
    var isPaused : Boolean = false

    lateinit var binding: ActivityDetailBinding

    // Holds the current screen state.
    lateinit var detailViewModel: DetailViewModel


    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        Log.d("DetailActivity", "onPurchasesUpdated: " + billingResult.responseCode)


        // A response code of 0 with a null or empty purchase list matches neither of the first two
        // branches, so it lands in the else branch and is reported as an unknown response.
        when {
            // Response code 0: purchase completed
            billingResult.responseCode == 0 && !purchases.isNullOrEmpty() -> {
                // commit writes synchronously, so PRO_PACK_BOUGHT is already on disk before the
                // buy views are hidden and the consume call starts.
                val editor = applicationContext.getSharedPreferences("DWA_PREFS", MODE_PRIVATE).edit()
                editor.putBoolean("PRO_PACK_BOUGHT", true)
                editor.commit()
                // Setting p0_2.a makes onResume and the undo-reset menu item take their bought
                // branches for the rest of the process without reading the preference again.
                p0_2.a = true
                binding.content.btnBuy.visibility = View.GONE
                binding.content.textBuyPro.visibility = View.GONE
                binding.content.imageBuyPro.visibility = View.GONE

                // Only the first purchase in the list is considered; any others are left
                // untouched.
                val purchase = purchases.firstOrNull()
                // Consume the first purchase if needed
                if (purchase != null && !purchase.c()) {
                    // A null from purchase.b() throws IllegalArgumentException here, which is not
                    // caught inside this method.
                    val purchaseToken = purchase.b() ?: throw IllegalArgumentException(
                        "Purchase token must be set"
                    )
                    val consumeParams = ConsumeParams()
                    consumeParams.purchaseToken = purchaseToken
                    // The !! relies on connectBillingClient having built the client, since that is
                    // where this activity is set as the listener; the consume result goes to
                    // DetailEventHandler in mode 1.
                    billingClient!!.consumeAsync(
                        consumeParams,
                        DetailEventHandler(this, 1)
                    )
                }

            }

            // Response code 1: user cancelled the purchase flow
            billingResult.responseCode == 1 -> {
                Log.d(
                    "DetailActivity",
                    "onPurchasesUpdated() response: User cancelled " + billingResult.responseCode
                )
                // Logs the cancellation as an analytics event tagged with the screen name; nothing
                // else changes.
                AnalyticsLogger(
                    this,
                    0
                ).logEvent("ACTION_\$\$\$_Purchase_USER_CANCELED", "S: DetailActivity")
            }

            else -> {
                // Handle unknown response code
                Log.e(
                    "DetailActivity",
                    "onPurchasesUpdated - Unknown response code: " + billingResult.responseCode
                )
                val ex =
                    Exception("onPurchasesUpdated NOT DONE : " + billingResult.responseCode)
                // Unknown codes are only logged and sent to CrashReporter; the purchase views and
                // stored flags stay as they were.
                CrashReporter.report(ex)
            }

        }

    }

    /**
     * CountUpView.updateCounter is static, so clearing it here affects every counter view until
     * onResume or onCreate sets it back to true.
     */
    override fun onSupportNavigateUp(): Boolean {
        CountUpView.updateCounter = false
        Log.e("DWA", "Update counter = false")
        onBackPressed()
        return true
    }


    /**
     * Shows the enable-notifications dialog only when the activity is not finishing, notifications
     * are off, the notifications setting in the default preferences is on (true if never set) and
     * the last stored ask is at least 7 days old.
     */
    fun showNotificationPrompt() {
        if (!isFinishing) {

            val notificationManager = NotificationManagerCompat.from(this)
            if (!notificationManager.areNotificationsEnabled()) {

                // On the first call this key is null, so today is stored and the dialog is shown
                // right away; on later calls the stored date decides.
                val lastNotificationString =
                    PrefsHelper.getString(this, PreferenceKey.LAST_ASK_4_NOTIFICATION_ON_DATE)

                val today = Calendar.getInstance().time

                val notificationsResponse: Boolean = getSharedPreferences(
                    PreferenceNames.getDefaultSharedPreferencesName(this),
                    MODE_PRIVATE
                ).getBoolean(getString(R.string.detail_notifications_key), true)


                if (notificationsResponse) {

                    if (lastNotificationString == null) {
                        PrefsHelper.setString(
                            this,
                            PreferenceKey.LAST_ASK_4_NOTIFICATION_ON_DATE,
                            dateTimeFormat.format(today)
                        )
                    } else {
                        // The string was written with dateTimeFormat, so parse returns a date and
                        // the !! holds; a string in another pattern throws ParseException instead.
                        val latestAttempt = dateTimeFormat.parse(lastNotificationString)
                        // TimeUnit.DAYS.convert truncates, so 6 days and 23 hours counts as 6 and
                        // the method returns, while exactly 7 days shows the dialog.
                        val days = TimeUnit.DAYS.convert(
                            today.time - latestAttempt!!.time,
                            TimeUnit.MILLISECONDS
                        )

                        // IF WE COULD PROMPT FOR NOTIFICATIONS IN THE LAST [NUMBER] DAYS THEN EXIT
                        if (days < 7) {
                            return
                        }
                    }

                    // The OK and Cancel buttons go to DetailDialogListener in modes 3 and 4; this
                    // method itself does not update the stored ask date after the first call.
                    AlertDialog.Builder(this, 0)
                        .setTitle(" " + getString(R.string.notification_prompt_title))
                        .setMessage(getString(R.string.notification_prompt_message))
                        .setIcon(R.drawable.ic_notifications_prompt)
                        .setPositiveButton(
                            R.string.action_ok,
                            DetailDialogListener(
                                this,
                                3
                            )
                        )
                        .setNegativeButton(
                            R.string.action_cancel,
                            DetailDialogListener(
                                this,
                                4
                            )
                        )
                        .show()

                }

            }
        }
    }



    /** The rating dialog to show next, under the name UiUpdateRunnable asks for it by. */
    fun nextRatingDialog(): RatingDialogType = getRatingDialogType()

    /**
     * Gives DO_NOT_SHOW unless all of these hold: APP_WAS_RATED is false, the last satisfaction
     * vote is 0 or at least 4, the app was first installed at least 7 days ago, and any earlier
     * prompt is at least 15 days old. For example, with vote 5, install 30 days ago and the last
     * prompt 20 days ago, the result is SHOW_RATE_DIALOG; with the last prompt 10 days ago it is
     * DO_NOT_SHOW; votes 1 to 3 never show a dialog.
     */
    fun getRatingDialogType(): RatingDialogType {
        var result = RatingDialogType.DO_NOT_SHOW
        val downVotedNegativelyKey = PreferenceKey.APP_WAS_RATED
        // Once this preference is true, every later call returns DO_NOT_SHOW.
        if (!PrefsHelper.getBoolean (this,downVotedNegativelyKey, false)) {
            val lastSatisfactionVoteKey = PreferenceKey.LAST_RATE_SATISFACTION_VOTE
            val lastSatisfactionVote =
                PrefsHelper.getInt(this, lastSatisfactionVoteKey, 0)

            // 0: no vote yet
            if (lastSatisfactionVote == 0 || lastSatisfactionVote >= 4) {
                val today = Calendar.getInstance().time

                // firstInstallTime is read from this app's own package info, so the 7-day wait
                // counts from the first install of the app.
                val installationDate = Date(
                    packageManager.getPackageInfo(
                        packageName,
                        0
                    ).firstInstallTime
                )
                val minimumSecurityDays = 7
                val days = TimeUnit.DAYS.convert(
                    today.time - installationDate.time,
                    TimeUnit.MILLISECONDS
                )
                if (days >= minimumSecurityDays) {
                    val lastRatePromptAttempDateKey =
                        PreferenceKey.LAST_RATE_DIALOG_NOTIFICATION_DATE
                    // The stored date is the one showSatisfactionDialog writes, in the yyyy-MM-dd
                    // HH:mm:ss.SSS pattern that the parser below expects.
                    val lastRatePromptAttempDate = PrefsHelper.getString(
                        this,
                        lastRatePromptAttempDateKey
                    )
                    if (lastRatePromptAttempDate != null) {
                        val latestAttempt =
                            SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss.SSS",
                                Locale.getDefault()
                            ).parse(
                                lastRatePromptAttempDate
                            )
                        val secondMinimumSecurityDays = 15
                        val secondSecurityDays = TimeUnit.DAYS.convert(
                            today.time - latestAttempt!!.time,
                            TimeUnit.MILLISECONDS
                        )
                        if (secondSecurityDays >= secondMinimumSecurityDays) {
                            // Vote 0 means no vote yet, so the satisfaction dialog is asked again;
                            // a vote of 4 or 5 moves on to the store rating dialog.
                            result = if (lastSatisfactionVote == 0) {
                                RatingDialogType.SHOW_SATISFACTION_DIALOG
                            } else {
                                RatingDialogType.SHOW_RATE_DIALOG
                            }
                        }
                    } else {
                        // With no earlier prompt date, the first dialog after the 7-day wait is
                        // always the satisfaction dialog, whatever the vote is.
                        result = RatingDialogType.SHOW_SATISFACTION_DIALOG
                    }
                }
            }
        }
        return result
    }



    /**
     * Renders the progress card from lastResetDate, isPaused, currentProgressLevelId,
     * recordCountDays and recordLevelId; it reads only fields, so callers must set them before
     * calling.
     */
    fun updateProgressUi() {

        if (lastResetDate != null) {

            val today = Calendar.getInstance().time

            // Whole days since the reset, truncated: a reset 3 days and 5 hours ago gives 3, and a
            // reset 20 hours ago gives 0.
            val timeSpendedDays = TimeUnit.DAYS.convert(
                today.time - lastResetDate!!.time,
                TimeUnit.MILLISECONDS
            )
            binding.content.daysText.text = timeSpendedDays.toString()

            binding.content.counter.visibility = View.VISIBLE

            try {
                // A failure while starting the counter is reported, not rethrown, so the day text,
                // levels and record below are still updated.
                binding.content.counter.setBeginTime(lastResetDate!!.time)
            } catch (e: Exception) {
                CrashReporter.report(Exception("Error setting cvCounter timer.", e))
            }


        } else {

            // This placeholder is replaced right below, because " - " does not parse as a number
            // and falls into the less-than-a-day branch.
            binding.content.daysText.text = " - "
            binding.content.counter.visibility = View.INVISIBLE

        }


        // The day count is read back from the text view: "3" parses to 3 and becomes the plural
        // string for 3, while "0" or a non-number shows less_than_a_day.
        if ((binding.content.daysText.text.toString().toIntOrNull() ?: 0) > 0) {
            binding.content.daysText.text = String.format(
                resources.getQuantityString(
                    R.plurals.day_counter,
                    binding.content.daysText.text.toString().toInt()
                ),
                binding.content.daysText.text.toString()
            )
        } else {
            binding.content.daysText.text = resources.getString(R.string.less_than_a_day)
        }
        if (isPaused) {
            // The paused suffix is added after the plural formatting, so the text still parses as
            // the formatted day string, not as a number.
            binding.content.daysText.text = binding.content.daysText.text.toString() + " (" + getString(R.string.paused)+")"

        }




        // Id 1 selects Level.values()[0]; an id of 0 or above the number of levels throws
        // ArrayIndexOutOfBoundsException.
        var lastProgressLevel = Level.values()[currentProgressLevelId - 1]

        // The label shows the level's number minus one together with its title resource.
        binding.content.unitText.text = String.format(
            resources.getString(R.string.level_format),
            lastProgressLevel.level - 1,
            resources.getString(lastProgressLevel.titleRes)
        )
        binding.content.levelIcon.setImageDrawable(
            AppCompatResources.getDrawable(
                this, lastProgressLevel.iconRes
            )
        )

        if (isPaused){
            binding.content.label.visibility = View.GONE
            binding.content.unitText.visibility = View.GONE
            binding.content.levelIcon.visibility = View.GONE
        } else {
            binding.content.label.visibility = View.VISIBLE
            binding.content.unitText.visibility = View.VISIBLE
            binding.content.levelIcon.visibility = View.VISIBLE
        }

        // Same plural rule as the current count: 12 gives the plural string for 12, and 0 or the
        // initial -1 gives less_than_a_day.
        if (recordCountDays > 0) {
            binding.content.recordText.text = String.format(
                resources.getQuantityString(R.plurals.day_counter, recordCountDays),
                recordCountDays.toString()
            )
        } else {
            binding.content.recordText.text = resources.getString(R.string.less_than_a_day)
        }
        // The same variable is reused for the record level, which sets only the record icon and
        // not a title.
        lastProgressLevel = Level.values()[recordLevelId - 1]
        binding.content.recordLevelIcon.setImageDrawable(
            AppCompatResources.getDrawable(
                this, lastProgressLevel.iconRes
            )
        )

    }



    /**
     * Builds the billing client only once, with pending purchases on and this activity as
     * listener, but calls startConnection on every call, which happens on every onResume while
     * p0_2.a is false.
     */
    fun connectBillingClient() {
        if (billingClient == null) {
            val builder = BillingClientBuilder(this)
            builder.pendingPurchases = true
            builder.listener = this
            billingClient = builder.build()

        }

        billingClient!!.startConnection(
            MultiTypeHolder(15, this)
        )
    }



    fun showRateDialog() {

        if (!isFinishing) {

            // Inflated without a parent because the AlertDialog hosts the view; each required view
            // that is missing throws NullPointerException with the resource name.
            val view = LayoutInflater.from(this).inflate(R.layout.dialog_rate, null, false)
            val contentView: View = ViewFinder.findChildViewById(R.id.content, view)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(R.id.content)
                )

            // Looks up a required view inside the dialog content
            fun <T : View> requireDialogView(id: Int): T =
                ViewFinder.findChildViewById(id, contentView)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + contentView.resources.getResourceName(id)
                    )

            // The icon is looked up only so that a layout without it fails here; the result is not
            // used.
            requireDialogView<ImageView>(R.id.rate_dialog_icon)
            val rateDialogTitle: TextView = requireDialogView(R.id.rate_dialog_title)
            val rateDialogStars: TextView = requireDialogView(R.id.rate_dialog_stars)
            val rateDialogMessage: TextView = requireDialogView(R.id.rate_dialog_message)
            // The cast requires dialog_rate to have a CoordinatorLayout as its root, or it throws
            // ClassCastException.
            val root = view as CoordinatorLayout


            // Adjust the dialog text views on Android Q and later
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                TextViewUtil.setup(rateDialogTitle)
                TextViewUtil.setup(rateDialogStars)
                TextViewUtil.setup(rateDialogMessage)
            }


            // The dialog cannot be cancelled by back or an outside tap, so only OK
            // (DetailDialogListener mode 12) or Not now (mode 0) closes it.
            val dialogBuilder = AlertDialog.Builder(this, 0)
                .setView(root)
                .setCancelable(false)
                .setPositiveButton(
                    R.string.action_ok,
                    DetailDialogListener(
                        this,
                        12
                    )
                )
                .setNeutralButton(
                    R.string.action_not_now,
                    DetailDialogListener(
                        this,
                        0
                    )
                )

            val rateDialog = dialogBuilder.create()
            // The no-title feature is requested after create and before show, because window
            // features must be requested before the dialog's content is installed on show.
            rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

            rateDialog.show()
        }
    }



    /**
     * Builds and shows the satisfaction RatingDialog with its host, rate and skip listeners, then
     * stores the current time as the last rate prompt date that getRatingDialogType uses for its
     * 15-day gap.
     */
    fun showSatisfactionDialog() {

        if (!isFinishing) {

            val ratingDialog = RatingDialog(this)

            ratingDialog.title = resources.getString(R.string.rating_satisfaction_title)

            ratingDialog.message = resources.getString(R.string.rating_satisfaction_message)
            ratingDialog.positiveText = resources.getString(R.string.action_ok)
            ratingDialog.negativeText = resources.getString(R.string.action_not_now)
            // A null neutral text leaves the dialog with only the positive and negative choices.
            ratingDialog.neutralText = null
            ratingDialog.color = ContextCompat.getColor(this, R.color.rating_star_tint)
            ratingDialog.host = RatingHostListener(
                this,
                6,
                ratingDialog
            )
            ratingDialog.rateHost = Dispatcher(16, this)
            ratingDialog.skipListener = DetailActionListener(
                this,
                5
            )
            ratingDialog.countAccessAndShow()


            val today = Calendar.getInstance().time
            // This local name hides the field of the same name but uses the same pattern, so
            // getRatingDialogType can parse the stored string.
            val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(today)

            val editor = getSharedPreferences("DWA_PREFS", MODE_PRIVATE).edit()
            editor.putString("LAST_RATE_DIALOG_NOTIFICATION_DATE", dateTimeFormat)
            // The date is written after countAccessAndShow returns, so the 15-day gap counts from
            // this call.
            editor.commit()

        }


    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only failures for updateRequestCode are logged; every other request code and result is
        // ignored here.
        if (requestCode == updateRequestCode && resultCode != RESULT_OK) {
            Log.e("DetailActivity", "Update flow failed! Result code: $resultCode")
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout is inflated and its views are looked up by hand; any missing id throws
        // NullPointerException naming the resource, so the layout and this list must stay in step.
        val view = layoutInflater.inflate(R.layout.activity_detail, null, false)
        val contentView: View = ViewFinder.findChildViewById(R.id.content, view)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.content)
            )

        // Looks up a required view inside the content layout
        fun <T : View> requireContentView(id: Int): T =
            ViewFinder.findChildViewById(id, contentView)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + contentView.resources.getResourceName(id)
                )

        // The arguments are positional and must match the order of ContentDetailBinding's
        // constructor; the .also blocks look up the dividers, the record caption and the record
        // row only to require that they exist.
        val content = ContentDetailBinding(
            requireContentView(R.id.btn_buy),
            requireContentView(R.id.btn_quote),
            requireContentView(R.id.btn_reset),
            requireContentView(R.id.btn_reset_now),
            requireContentView(R.id.btn_reset_custom_date),
            requireContentView<CountUpView>(R.id.cv_counter).also {
                requireContentView<View>(R.id.divider1)
                requireContentView<View>(R.id.divider2)
            },
            requireContentView(R.id.image_buy_pro),
            requireContentView(R.id.level_icon),
            requireContentView(R.id.iv_pause),
            requireContentView(R.id.record_level_icon),
            requireContentView(R.id.days_text),
            requireContentView(R.id.level_label),
            requireContentView(R.id.motto_text),
            requireContentView(R.id.record_text),
            requireContentView<TextView>(R.id.text_buy_pro).also {
                requireContentView<TextView>(R.id.record_caption)
            },
            requireContentView(R.id.tv_essence),
            requireContentView<TextView>(R.id.unit_text).also {
                requireContentView<LinearLayout>(R.id.record_row)
            }
        )
        val toolbar: Toolbar = ViewFinder.findChildViewById(R.id.toolbar, view)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.toolbar)
            )
        val root = view as CoordinatorLayout
        binding = ActivityDetailBinding(root, content, toolbar, 11)
        // binding must be assigned before any code reads binding.content, including
        // updateProgressUi and onPurchasesUpdated.
        setContentView(root)

        binding.content.quoteText.text = resources.getString(R.string.detail_goal_title_placeholder)
        binding.content.mottoText.text = resources.getString(R.string.detail_motto)
        binding.content.textBuyPro.text = resources.getString(R.string.get_pro_pitch)




        val analyticsLogger = AnalyticsLogger(this, 0)
        // The "Unknown" default means getString returns a non-null value here, which is what the
        // !! below relies on.
        val userName = getSharedPreferences("DWA_PREFS", MODE_PRIVATE).getString("USER_NAME", "Unknown")
        analyticsLogger.logEvent("OPENED_GoalDetail", userName!!)





        setSupportActionBar(binding.toolbar)
        // The title margin and the leading spaces in the title both add horizontal space between
        // the icon and the title text.
        binding.toolbar.setTitleMargin(28, 0, 0, 0)



        binding.toolbar.title = "  " + binding.toolbar.title


        // Turns the static counter update back on after another screen has cleared it.
        CountUpView.updateCounter = true
        Log.e("DWA", "Update counter = true")


        //FIREBASE TEST LAB
        if (android.provider.Settings.System.getString(
                this.contentResolver,
                "firebase.test.lab"
            ) == "true"
        ) {
            // The toolbar icon depends on the "firebase.test.lab" system setting, which selects
            // the test-lab launcher icon when its value is "true".
            supportActionBar!!.setIcon(R.mipmap.ic_launcher_test_lab)
        } else {
            supportActionBar!!.setIcon(R.mipmap.ic_launcher_toolbar)
        }





        //FROM NOTIFICATION
        try {
            val extras = intent.extras
            if (extras != null) {
                // A missing GoalId gives 0; any exception in this block is swallowed, so goalId
                // keeps whatever value it had before the exception.
                goalId = extras.getInt("GoalId")

                if (extras.containsKey("FromNotification")) {
                    val thankYou = extras.getBoolean("FromNotification")
                    // The extra is removed so that later reads of this intent object no longer see
                    // it and do not log the click again.
                    intent.removeExtra("FromNotification")
                    if (thankYou) {
                        AnalyticsLogger(this, 0).logEvent(
                            "ACTION_Notification_Clicked"
                        )

                        NotificationLauncher.startSimpleNotification(this)

                    }
                }
            }
        } catch (ignored: Exception) {
        }




        // Each button shares DetailActionListener and passes a different mode: 0 reset now, 1
        // custom date, 2 pause, 3 quote, 4 buy.
        binding.content.btnResetNow.setOnClickListener(
            DetailActionListener(
                this, 0
            )
        )
        binding.content.btnResetCustomDate.setOnClickListener(
            DetailActionListener(
                this, 1
            )
        )

        binding.content.btnPause.setOnClickListener(
            DetailActionListener(
                this, 2
            )
        )

        binding.content.clickableImage.setOnClickListener(DetailClickListener())

        binding.content.btnQuote.setOnClickListener(
            DetailActionListener(
                this, 3
            )
        )


        binding.content.btnBuy.setOnClickListener(
            DetailActionListener(
                this, 4
            )
        )



        // Runs only until PERMISSION_NOTIFICATION_CHECKED is stored: on API 30 the list stays
        // empty and the notification prompt is shown instead, on API 31 and 32 only
        // SCHEDULE_EXACT_ALARM is checked, and on API 33 and above all three permissions are
        // checked.
        if (!getSharedPreferences("DWA_PREFS", MODE_PRIVATE).getBoolean("PERMISSION_NOTIFICATION_CHECKED", false)) {

            val permissions: MutableList<String> = mutableListOf()
            if (Build.VERSION.SDK_INT >= 33) {
                //NOTIFICATIONS PERMISSION
                permissions.add(Manifest.permission.POST_NOTIFICATIONS)
                //ALARM PERMISSION
                permissions.add(Manifest.permission.USE_EXACT_ALARM)
            }
            if (Build.VERSION.SDK_INT >= 31) {
                permissions.add(Manifest.permission.SCHEDULE_EXACT_ALARM)
            }


            if (permissions.isNotEmpty()) {
                val permissionsArray = permissions.toTypedArray()
                val permissionsDenied:MutableList<String> = mutableListOf()
                permissionsArray.forEach {
                    if (ContextCompat.checkSelfPermission(this.applicationContext, it) != PackageManager.PERMISSION_GRANTED) {
                        permissionsDenied.add(it)
                    }
                }
                if (permissionsDenied.isNotEmpty()) {
                    // The full array is requested, not only the denied entries, with request code
                    // 10; when all are already granted, neither a request nor the prompt appears
                    // on this run.
                    ActivityCompat.requestPermissions(
                        this,
                        permissionsArray,
                        10
                    )
                }

            } else {
                showNotificationPrompt()
            }

            // The flag is stored whatever the outcome, so every later onCreate goes straight to
            // showNotificationPrompt.
            val editor = getSharedPreferences("DWA_PREFS", MODE_PRIVATE).edit()
            editor.putBoolean("PERMISSION_NOTIFICATION_CHECKED", true)
            editor.commit()

        } else {
            showNotificationPrompt()
        }


        val alarmManager = this.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // On API 31 and above, the system exact-alarm settings page for this package opens on
        // every onCreate for as long as exact alarms are not allowed.
        if (Build.VERSION.SDK_INT >= 31 && !alarmManager.canScheduleExactAlarms()) {
            Intent().also { intent ->
                intent.action = Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM
                intent.data = Uri.fromParts("package", packageName, null)
                startActivity(intent)
            }
        }


        Log.d("DetailActivity", "Setting ViewModel and getting screen model.")
        // The provider uses this activity's ViewModelStore, so the same DetailViewModel instance
        // survives configuration changes.
        detailViewModel = ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        ).get(DetailViewModel::class.java)
        // The observer runs only while the activity is at least started; goal state changes are
        // handled by DetailEventHandler in mode 0.
        detailViewModel.goalState.observe(this, DetailEventHandler(this, 0))



    }



    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_detail, menu)

        // Items at index 2 and above are tinted: with five items, indices 2, 3 and 4 get the
        // overflow color on both the icon and the title.
        for (i in 0..(menu.size() - 1)) {
            if (i > 1) {
                val item = menu.getItem(i)
                val drawable = item.icon
                if (drawable != null) {
                    // mutate gives the item its own drawable state, so the color filter does not
                    // spread to other users of the same drawable resource.
                    drawable.mutate()
                    drawable.colorFilter = ColorFilterHelper.colorFilter(ContextCompat.getColor(this, R.color.menu_overflow_tint))
                }
                val spannableString = SpannableString(item.title)
                spannableString.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(this, R.color.menu_overflow_tint)),
                    0,
                    spannableString.length,
                    0,
                )
                item.title = spannableString
            }
        }

        val motivationalQuoteExists = getSharedPreferences("DWA_PREFS", MODE_PRIVATE).contains(
            "LAST_MOTIVATIONAL_QUOTE_SHOWN")
        // The last-quote item stays hidden until LAST_MOTIVATIONAL_QUOTE_SHOWN exists in
        // DWA_PREFS.
        if (!motivationalQuoteExists) {
            val lastQuoteItem = menu.findItem(R.id.action_detail_last_quote)
            lastQuoteItem?.isVisible = false
        }

        // Shows the icons of the overflow menu items
        try {
            // Icons in the overflow are shown only when the menu is an AppCompat MenuBuilder; any
            // exception here is ignored and the menu still opens.
            if (menu is MenuBuilder) {
                menu.setOptionalIconsVisible(true)

            }
        } catch (ignored: Exception) {

        }

        return true


    }



    override fun onDestroy() {
        super.onDestroy()
        Log.d("DetailActivity", "onDestroy method called.")
        // Closes the billing connection only if connectBillingClient ever created a client.
        billingClient?.endConnection()
    }



    /**
     * Every branch falls through to super.onOptionsItemSelected, so its result, not true, is what
     * gets returned for the handled items too.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {

            R.id.action_detail_edit_goal -> {
                // Clears the static counter update before opening another screen; onResume sets it
                // back to true on return.
                CountUpView.updateCounter = false
                Log.e("DWA", "Update counter = false")
                val startIntent =
                    Intent(this@DetailActivity, StartActivity::class.java) //EDIT
                startIntent.putExtra("GoalId", goalId)
                startActivity(startIntent)
            }

            // Without the pro pack, this logs the event and stores the pro-needed dialog in dialog
            // (modes 8 and 9); with it, a confirmation dialog is shown (modes 1 and 2).
            R.id.action_detail_undo_reset ->
                if (!p0_2.a) {
                    AnalyticsLogger(
                        this,
                        0
                    ).logEvent("ACTION_PROPackNeeded", "A:Rollback reset")
                    if (!isFinishing) {
                        dialog = AlertDialog.Builder(this, 0)
                            .setTitle(" " + getString(R.string.pro_needed_title))
                            .setCancelable(false)
                            .setMessage(getString(R.string.rollback_pro_needed_message))
                            .setIcon(R.drawable.ic_pro_needed)
                            .setPositiveButton(
                                R.string.action_get_pro,
                                DetailDialogListener(
                                    this,
                                    8
                                )
                            )
                            .setNegativeButton(
                                R.string.action_not_now,
                                DetailDialogListener(
                                    this,
                                    9
                                )
                            )
                            .show()
                    }
                } else {
                    if (!isFinishing) {
                        AlertDialog.Builder(this, 0)
                            .setTitle(" " + getString(R.string.rollback_reset_title))
                            .setMessage(getString(R.string.rollback_reset_message))
                            .setIcon(
                                if (getSharedPreferences(
                                        PreferenceNames.getDefaultSharedPreferencesName(this), MODE_PRIVATE
                                    ).getBoolean(getString(R.string.detail_dark_mode_key), false)
                                ) {
                                    R.drawable.ic_undo_reset_dark
                                } else {
                                    R.drawable.ic_undo_reset_light
                                }
                            )
                            .setPositiveButton(
                                R.string.action_ok,
                                DetailDialogListener(
                                    this,
                                    1
                                )
                            )
                            .setNegativeButton(
                                R.string.action_cancel,
                                DetailDialogListener(
                                    this,
                                    2
                                )
                            )
                            .show()
                    }
                }

            R.id.action_detail_help -> {
                CountUpView.updateCounter = false
                Log.e("DWA", "Update counter = false")
                startActivity (Intent(
                    baseContext,
                    HelpActivity::class.java
                ))
            }


            R.id.action_detail_share_app -> {
                if (!isFinishing) {
                    AlertDialog.Builder(this, 0)
                        .setTitle(" " + getString(R.string.share_app_title))
                        .setMessage(getString(R.string.share_app_message))
                        .setIcon(
                            if (getSharedPreferences(
                                    PreferenceNames.getDefaultSharedPreferencesName(this), MODE_PRIVATE
                                ).getBoolean(getString(R.string.detail_dark_mode_key), false)
                            ) {
                                R.drawable.ic_share_app_dark
                            } else {
                                R.drawable.ic_share_app_light
                            }
                        )
                        .setPositiveButton(
                            R.string.action_ok,
                            DetailDialogListener(
                                this,
                                10
                            )
                        )
                        .setNegativeButton(
                            R.string.action_cancel,
                            DetailDialogListener(
                                this,
                                11
                            )
                        )
                        .show()

                }
            }

            R.id.action_detail_settings -> {
                CountUpView.updateCounter = false
                Log.e("DWA", "Update counter = false")
                startActivity(
                    Intent(
                        this@DetailActivity,
                        SettingsActivity::class.java
                    )
                )
            }

            // Launches the same simple notification that a click from a notification starts in
            // onCreate.
            R.id.action_detail_last_quote ->
                NotificationLauncher.startSimpleNotification(this)

            else ->
                Log.e("DetailActivity", "No menu item found")
        }

        return super.onOptionsItemSelected(item)
    }



    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // getInt returns 0 for a missing key; onSaveInstanceState always writes these int keys, so
        // the level ids come back as they were saved.
        goalId = savedInstanceState.getInt("goalId")

        // lastResetDate is saved only when it is not null, so a missing key is reported and the
        // field keeps its current value.
        if (savedInstanceState.containsKey("lastResetDate")) {
            lastResetDate = Date(savedInstanceState.getLong("lastResetDate"))
        } else {
            CrashReporter.report(
                Exception(
                    ErrorLogger.formatMessage(
                        goalId,
                        "onRestoreInstanceState: Variable lastResetDate is null [ goalId = ",
                        " ]. Something is wrong..."
                    )
                )
            )
        }
        recordCountDays = savedInstanceState.getInt("recordCountDays")
        recordLevelId = savedInstanceState.getInt("recordLevelId")
        currentProgressLevelId = savedInstanceState.getInt("currentProgressLevelId")

        isPaused = savedInstanceState.getBoolean("isPaused")

    }



    override fun onResume() {
        super.onResume()


            // Re-enables the static counter update that onSupportNavigateUp and the menu actions
            // clear when leaving.
            CountUpView.updateCounter = true
            Log.e("DWA", "Update counter = true")


        // INVISIBLE keeps the buy views' space in the layout while the purchase state is unknown;
        // GONE removes them once p0_2.a is true.
        if (p0_2.a) {
            binding.content.btnBuy.visibility = View.GONE
            binding.content.textBuyPro.visibility = View.GONE
            binding.content.imageBuyPro.visibility = View.GONE
        } else {
            binding.content.btnBuy.visibility = View.INVISIBLE
            binding.content.textBuyPro.visibility = View.INVISIBLE
            binding.content.imageBuyPro.visibility = View.INVISIBLE

        }


        //EVALUAR EL STATUS DE PROPACK

        if (!p0_2.a) {
            // Rating dialogs are only considered when p0_2.a is true; otherwise this resume only
            // starts the billing connection.
            connectBillingClient()
        } else {

            val ratingDialogType = getRatingDialogType()
            if (ratingDialogType == RatingDialogType.SHOW_SATISFACTION_DIALOG) {
                showSatisfactionDialog()
            } else if (ratingDialogType == RatingDialogType.SHOW_RATE_DIALOG) {
                showRateDialog()
            }


        }

        if (dialog != null) {
            // Dismisses the stored pro-needed dialog, even when it is already closed, so it is not
            // left on screen after returning.
            dialog!!.dismiss()
        }

        //SET VIEW MODEL WITH GOAL ID
        BackgroundExecutor.execute(CounterLoadTask(detailViewModel, goalId, 0))

        // CounterLoadTask runs on the background executor, so this check sees the view model's
        // state from before that load finishes; newer data arrives through the goalState observer.
        if (detailViewModel.hasGoal()) {
            updateProgressUi()
        }


    }



    /**
     * Writes the fields that onRestoreInstanceState reads back; lastResetDate is skipped when
     * null, which is why the restore side checks containsKey.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("goalId", goalId)
        if (lastResetDate != null) {
            outState.putLong("lastResetDate", lastResetDate!!.time)
        }
        outState.putInt("recordCountDays", recordCountDays)
        outState.putInt("recordLevelId", recordLevelId)
        outState.putInt("currentProgressLevelId", currentProgressLevelId)

        outState.putBoolean("isPaused", isPaused)

    }



    companion object {
        const val DEFAULT_VALUE = 0

        /**
         * Calls back with false when anything throws, including a null billingClient; when the
         * client is not ready, it posts DispatchRunnable on the main looper after 2500 ms and
         * returns without calling the callback; otherwise it queries "inapp" purchases and passes
         * the result to MultiCallback in mode 0.
         */
        @JvmStatic
        fun checkProPackBought(activity: DetailActivity, callback: ProPackCheckCallback) {
            try {
                if (!activity.billingClient!!.isReady) {
                    Log.e("DetailActivity", "checkPROPackBought FAIL : billingClient not ready")
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed(
                        DispatchRunnable(activity, 5, callback),
                        2500
                    )
                    return
                }


                // The product type is set to "inapp" before the query params are built, so only
                // one-time products are queried.
                val productTypeHolder = MultiTypeHolder(19, false)
                productTypeHolder.productType = "inapp"
                activity.billingClient!!.queryPurchasesAsync(
                    productTypeHolder.newProductTypeBuilder(),
                    MultiCallback(
                        activity,
                        0, callback
                    )
                )


            } catch (e: Exception) {

                ErrorLogger.logError(
                    "DetailActivity", "checkPROPackBought FAIL : " +
                            "Exception!", e,
                    "checkPROPackBought FAIL : " +
                            "Exception!", e
                )
                callback.invoke(false)
            }
        }
    }
}
