/*
 * Applies the result of a pro or licence check to one of four screens, chosen by type, when run as
 * a Runnable. For DetailActivity it hides or shows the buy controls. It then either offers the pro
 * dialog, at most once a week and only from the third day after install, or falls back to the
 * rating prompt. For MainActivity it toggles the add button, for SplashActivity it builds a
 * licence dialog, and for PurchaseActivity it shows a priced buy button or hides it. It creates
 * Handlers and touches views, so run is expected on the main thread.
 */
package app.detail

import android.app.AlertDialog
import android.app.Dialog
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import analytics.AnalyticsLogger
import androidx.appcompat.app.AppCompatActivity
import app.counter.database.PurchaseContentBinding
import databinding.ContentDetailBinding
import app.purchase.PurchaseUiTask
import com.google.android.gms.internal.play_billing.p0_2
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import tech.torbevik.countview.CountUpView
import tech.torbevik.dwa.app.R
import tech.torbevik.dwa.app.architecture.ui.DetailActivity
import tech.torbevik.dwa.app.architecture.ui.MainActivity
import tech.torbevik.dwa.app.architecture.ui.SplashActivity
import tech.torbevik.dwa.app.architecture.ui.purchase.PurchaseActivity

/**
 * isPro doubles as the licensed flag for the splash type. Owner is cast per branch, so owner and
 * type must match.
 */
class UiUpdateRunnable private constructor(
    private val type: Int,
    private val isPro: Boolean,
    private val owner: Any
) : Runnable {

    /**
     * Fixes type 2, so a SplashActivity always gets the licence dialog.
     */
    constructor(owner: SplashActivity, isPro: Boolean) : this(2, isPro, owner)

    /**
     * Leaves the type to the caller: 0 for DetailActivity, 1 for MainActivity, and any value above
     * 2 for PurchaseActivity. Passing 2 with a non-splash activity fails its cast.
     */
    constructor(isPro: Boolean, activity: AppCompatActivity, type: Int) : this(type, isPro, activity)

    override fun run() {
        when (type) {
            0 -> {
                val detailActivity = owner as DetailActivity

                if (isPro) {
                    (detailActivity.binding.content as ContentDetailBinding).btnBuy.visibility = View.GONE
                    (detailActivity.binding.content as ContentDetailBinding).textBuyPro.visibility = View.GONE
                    ((detailActivity.binding.content as ContentDetailBinding).imageBuyPro as ImageView).visibility =
                        View.GONE

                    // Pro users never see the pro dialog; they only get whichever rating dialog
                    // nextRatingDialog picks, if any.
                    val dialogType = detailActivity.nextRatingDialog()
                    when (dialogType) {
                        RatingDialogType.SHOW_SATISFACTION_DIALOG -> detailActivity.showSatisfactionDialog()

                        RatingDialogType.SHOW_RATE_DIALOG -> detailActivity.showRateDialog()

                        else -> {}
                    }
                } else {
                    (detailActivity.binding.content as ContentDetailBinding).btnBuy.visibility = View.VISIBLE
                    (detailActivity.binding.content as ContentDetailBinding).textBuyPro.visibility = View.VISIBLE
                    ((detailActivity.binding.content as ContentDetailBinding).imageBuyPro as ImageView).visibility =
                        View.VISIBLE

                    // Handler() binds to the calling thread's Looper, so that thread must have
                    // one; DetailViewUpdater type 1 runs about a second later.
                    Handler().postDelayed(
                        DetailViewUpdater(detailActivity, 1),
                        1000L
                    )

                    AnalyticsLogger(detailActivity, 0).logEvent("SHOW_PROButton_Shown")

                    // Starts true and is cleared by any failed condition: p0_2.a set, fewer than
                    // three days since install, or a dialog recorded less than seven days ago.
                    var showProDialog = true
                    if (!p0_2.a) {
                        val now = Calendar.getInstance().getTime()

                        val packageInfo = detailActivity.packageManager.getPackageInfo(
                            detailActivity.packageName, 0
                        )

                        val firstInstallDate = Date(packageInfo.firstInstallTime)

                        // toDays truncates, so 2 days 23 hours counts as 2 and the dialog first
                        // becomes possible once three full days have passed.
                        val differenceInDays: Long = TimeUnit.MILLISECONDS.toDays(
                            now.time - firstInstallDate.time
                        )

                        if (differenceInDays >= 3) {
                            val prefs = detailActivity.getSharedPreferences(
                                "DWA_PREFS", 0
                            )
                            val lastPreferencesUpdateDate: String? = prefs.getString(
                                "LAST_PRO_DIALOG_SHOWN",
                                null
                            )

                            // Uses the same pattern and locale as the write below. If the two
                            // diverge, parse throws ParseException, which nothing here catches.
                            val dateFormat: DateFormat =
                                SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss.SSS",
                                    Locale.getDefault()
                                )

                            if (lastPreferencesUpdateDate != null) {
                                val lastSupportUsDate = dateFormat.parse(
                                    lastPreferencesUpdateDate
                                )

                                val differenceDays: Long = TimeUnit.MILLISECONDS.toDays(
                                    now.time - lastSupportUsDate!!.time
                                )

                                // Shown 6 days 20 hours ago gives 6 and suppresses the dialog; 7
                                // days or more lets it through.
                                if (differenceDays < 7) {
                                    showProDialog = false
                                }
                            }

                            if (showProDialog) {
                                AnalyticsLogger(detailActivity, 0)
                                    .logEvent("SHOW_PRO_DIALOG_OnceAWeek")
                            }
                        } else {
                            showProDialog = false
                        }
                    } else {
                        showProDialog = false
                    }

                    if (showProDialog) {
                        if (!detailActivity.isFinishing()) {
                            // Counter updates are switched off before the dialog shows. The dialog
                            // cannot be cancelled, so only its two buttons dismiss it.
                            CountUpView.updateCounter = false
                            Log.e(
                                "DWA",
                                "Update counter = false"
                            )

                            AlertDialog.Builder(
                                detailActivity,
                                0
                            )
                                .setTitle(
                                    " " + detailActivity.getString(R.string.pro_needed_title)
                                )
                                .setCancelable(false)
                                .setMessage(
                                    detailActivity.getString(R.string.get_pro_pitch)
                                )
                                .setIcon(R.drawable.ic_pro_pack)
                                .setPositiveButton(
                                    R.string.action_get_pro, DetailDialogListener(detailActivity, 6)
                                )
                                .setNegativeButton(
                                    R.string.action_not_now, DetailDialogListener(detailActivity, 7)
                                )
                                .show()

                            // The timestamp is saved only after the dialog is shown, so a
                            // finishing activity does not restart the seven-day window.
                            val date = Calendar.getInstance().getTime()
                            val dateFormat: DateFormat =
                                SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss.SSS",
                                    Locale.getDefault()
                                )
                            val today: String = dateFormat.format(date)

                            val prefs = detailActivity.getSharedPreferences(
                                "DWA_PREFS", 0
                            )
                            val editor = prefs.edit()

                            editor.putString("LAST_PRO_DIALOG_SHOWN", today)
                            editor.commit()

                            AnalyticsLogger(detailActivity, 0).logEvent("SHOW_PRO_DIALOG")
                        }
                    } else {
                        // The rating prompt appears only when the pro dialog does not, so one run
                        // never shows both.
                        val dialogType = detailActivity.nextRatingDialog()
                        when (dialogType) {
                            RatingDialogType.SHOW_SATISFACTION_DIALOG -> detailActivity.showSatisfactionDialog()

                            RatingDialogType.SHOW_RATE_DIALOG -> detailActivity.showRateDialog()

                            else -> {}
                        }
                    }
                }
            }

            // Pro hides the add button; otherwise it is shown and the showing is logged.
            1 -> {
                val mainActivity = owner as MainActivity

                if (isPro) {
                    (mainActivity.binding.fab as FloatingActionButton).hide()
                } else {
                    (mainActivity.binding.fab as FloatingActionButton).show()

                    AnalyticsLogger(mainActivity, 0).logEvent("SHOW_ADDButton_shown")
                }
            }

            2 -> {
                val splashActivity = owner as SplashActivity
                run {
                    // Here isPro means licensed: true gives the retry message and button, false
                    // the not-licensed message and buy button. The negative button uses
                    // licence_exit with ActivityDialogListener type 0 in both cases.
                    val isLicensed = isPro

                    val alertDialog: AlertDialog.Builder = AlertDialog.Builder(
                        splashActivity
                    )
                        .setTitle(R.string.licence_title)
                        .setMessage(if (isLicensed) R.string.licence_retry_message else R.string.licence_not_licensed_message)
                        .setPositiveButton(
                            if (isLicensed) R.string.licence_retry else R.string.licence_buy, LicenseDialogListener(
                                splashActivity,
                                isLicensed
                            )
                        )
                        .setNegativeButton(
                            R.string.licence_exit,
                            ActivityDialogListener(0, splashActivity)
                        )
                    val dialog: Dialog = alertDialog.create()
                    dialog.show()
                }
            }

            else -> {
                val purchaseActivity = owner as PurchaseActivity

                if (isPro) {
                    ((purchaseActivity.binding.content as PurchaseContentBinding).buyButton as Button).visibility =
                        View.GONE
                } else {
                    val buttonText: TextView =
                        (purchaseActivity.binding.content as PurchaseContentBinding).buyButton as Button

                    val str1 = purchaseActivity.resources.getString(R.string.purchase_button_price)

                    val detailsList = purchaseActivity.prodDetailsList

                    // Takes the first product's one-time offer. It throws if prodDetailsList is
                    // null or empty or that offer is null, so product details must be loaded
                    // before this type runs.
                    val offer = detailsList!![0].oneTimePurchaseOfferDetails!!

                    // purchase_button_price is a format string whose placeholder receives the
                    // formatted price.
                    val format: String = String.format(str1, offer.formattedPrice)

                    buttonText.setText(format)
                    ((purchaseActivity.binding.content as PurchaseContentBinding).buyButton as Button).visibility =
                        View.VISIBLE

                    // PurchaseUiTask type 0 follows a second later on this thread's Looper.
                    Handler().postDelayed(PurchaseUiTask(purchaseActivity, 0), 1000L)

                    AnalyticsLogger(purchaseActivity, 0).logEvent("SHOW_PROButton_Shown")
                }
            }
        }
    }
}
