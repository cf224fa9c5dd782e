/*
 * Shows a purchase screen made of a tabbed pager of PurchasePagerAdapter pages, a buy button and a
 * Play Billing client. onCreate binds the views by hand, logs where the screen was opened from,
 * wires the tabs to the pager and hides the buy button. It connects billing only while p0_2.a is
 * false. The activity is the client's PurchasesUpdatedListener: when a purchase completes, it
 * stores PRO_PACK_BOUGHT, sets p0_2.a, removes the buy button and consumes unacknowledged
 * purchases. The static checkProPackBought queries existing in-app purchases on a ready client, or
 * schedules a delayed DispatchRunnable when the client is not ready. onDestroy ends the billing
 * connection.
 */
package tech.torbevik.dwa.app.architecture.ui.purchase

import callbacks.ProPackStatusCallback
import app.counter.DispatchRunnable
import app.counter.database.PurchaseContentBinding
import tech.torbevik.dwa.app.databinding.ActivityPurchaseBinding
import app.dispatch.Dispatcher
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.ViewPager
import app.detail.ClickDispatcher
import app.detail.MultiCallback
import pager.PurchasePagerAdapter
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import app.util.heap.ConsumeParams
import billingsetup.consumeAsync
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.google.android.gms.internal.play_billing.p0_2
import com.google.android.material.tabs.TabLayout
import app.base.ThemedActivity
import app.purchase.PurchaseCallbacks
import logging.ErrorLogger
import analytics.AnalyticsLogger
import crash.CrashReporter
import tech.torbevik.dwa.app.R
import util.DatabaseUtil
import java.util.Calendar
import java.util.Date

class PurchaseActivity : ThemedActivity(), PurchasesUpdatedListener {

    companion object {
        const val DEFAULT_CODE = 0

        /**
         * If billingClient is still null, the !! throws, control reaches the catch, and the
         * callback receives false. This means every call path ends with either a query, a
         * scheduled runnable or a false answer.
         */
        @JvmStatic
        fun checkProPackBought(activity: PurchaseActivity, callback: ProPackStatusCallback) {
            //Bought PACK?

            try {
                if (activity.billingClient!!.isReady) {
                    // "inapp" is the Play Billing product type for one-time products. The query
                    // results go to MultiCallback together with the caller's callback.
                    val params = QueryPurchasesParams.newBuilder().setProductType("inapp")
                    activity.billingClient!!.queryPurchasesAsync(params.build(), MultiCallback(activity, 7, callback))
                } else {
                    Log.e("PurchaseActivity", "checkPROPackBought FAIL : billingClient not ready")
                    // When the client is not ready, a DispatchRunnable is posted on the main
                    // looper after 2500 ms instead of querying.
                    Handler(Looper.getMainLooper()).postDelayed(DispatchRunnable(activity, 14, callback), 2500L)
                }
            } catch (e: Exception) {
                // The error is logged first and then false is reported, so the caller is never
                // left without an answer.
                ErrorLogger.logError("PurchaseActivity", "checkPROPackBought FAIL : Exception!", e,
                        "checkPROPackBought FAIL : Exception!", e)
                callback.invoke(false)
            }

        }
    }

    lateinit var binding: ActivityPurchaseBinding
    var prodDetailsList : List<ProductDetails>? = null
    /**
     * This stays null until connectBillingClient runs. It is created once and reused.
     */
    var billingClient: BillingClient? = null
    /**
     * Set in onCreate to the moment the screen opened.
     */
    var openedDate : Date? = null

    override fun onPurchasesUpdated(billingResult: BillingResult, mPurchases: MutableList<Purchase>?) {
        Log.d("PurchaseActivity", "onPurchasesUpdated: ${billingResult.responseCode}")
        when {
            // This branch needs OK together with a non-empty list. OK with a null or empty list
            // falls to the else branch and is reported as a crash.
            billingResult.responseCode == BillingClient.BillingResponseCode.OK && mPurchases != null && mPurchases.isNotEmpty() -> {
                // Handle resulting purchases from a user

                val purchase = mPurchases.firstOrNull { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                // Only the first purchase in the PURCHASED state is handled. Pending purchases
                // alone lead to the log line below.
                if (purchase != null) {
                    // commit writes synchronously, so the flag is on disk before the button is
                    // hidden.
                    val editor = applicationContext.getSharedPreferences("DWA_PREFS", 0).edit()
                    editor.putBoolean("PRO_PACK_BOUGHT", true)
                    editor.commit()
                    p0_2.a = true

                    // GONE removes the button from the layout entirely, unlike the INVISIBLE state
                    // set in onCreate.
                    binding.content.buyButton.visibility = View.GONE

                    if (!purchase.isAcknowledged) {
                        // Consume the purchase
                        val consumeParams = ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.purchaseToken)
                                .build()
                        // The consume call is built from the purchase token, and its result is
                        // delivered to PurchaseCallbacks.
                        billingClient!!.consumeAsync(consumeParams, PurchaseCallbacks(this))
                    }
                } else {
                    Log.d("PurchaseActivity", "onPurchasesUpdated: purchase not completed yet")
                }
            }
            // A user cancellation is only logged to analytics. The buy button and the stored flags
            // stay unchanged.
            billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED -> { // Handle an error caused by a user cancelling the purchase flow.
                Log.d("PurchaseActivity", "onPurchasesUpdated() response: User cancelled ${billingResult.responseCode}")
                AnalyticsLogger(this, 0).logEvent("ACTION_\$\$\$_Purchase_USER_CANCELED", "S: PurchaseActivity")
            }
            else -> {
                // Every other response code, including OK without purchases, is logged and
                // reported to CrashReporter.
                Log.e("PurchaseActivity", "onPurchasesUpdated - Unknown response code: ${billingResult.responseCode}")
                CrashReporter.report(Exception("onPurchasesUpdated NOT DONE : ${billingResult.responseCode}"))
            }
        }

    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Set UI
        val view = layoutInflater.inflate(R.layout.activity_purchase, null, false)
        // Same manual binding as the other screens: a missing view throws at once and names its
        // resource id.
        val content = DatabaseUtil.findChildViewById(R.id.purchase_content, view)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.purchase_content))
        val purchaseButton = DatabaseUtil.findChildViewById(R.id.purchase_button, content) as Button?
            ?: throw NullPointerException("Missing required view with ID: " + content.resources.getResourceName(R.id.purchase_button))
        val pagerContainer = DatabaseUtil.findChildViewById(R.id.purchase_pager_container, content)
            ?: throw NullPointerException("Missing required view with ID: " + content.resources.getResourceName(R.id.purchase_pager_container))
        val tabs = DatabaseUtil.findChildViewById(R.id.tabs, pagerContainer) as TabLayout?
            ?: throw NullPointerException("Missing required view with ID: " + pagerContainer.resources.getResourceName(R.id.tabs))
        val pager = DatabaseUtil.findChildViewById(R.id.view_pager, pagerContainer) as ViewPager?
            ?: throw NullPointerException("Missing required view with ID: " + pagerContainer.resources.getResourceName(R.id.view_pager))
        val contentBinding = PurchaseContentBinding(purchaseButton, tabs, pager)
        val root = view as CoordinatorLayout
        val toolbar = DatabaseUtil.findChildViewById(R.id.toolbar, view) as Toolbar?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.toolbar))
        binding = ActivityPurchaseBinding(root, contentBinding, toolbar)
        setContentView(root)

        setSupportActionBar(binding.toolbar)

        // The user name comes from USER_NAME_SIMPLE and falls back to "Unknown".
        AnalyticsLogger(this, 0).logEvent(
            "OPENED_\$\$\$_Purchase_UserName",
            getSharedPreferences("DWA_PREFS", 0).getString("USER_NAME_SIMPLE", "Unknown")!!
        )

        // The origin label tells three cases apart: the Origin extra (or "" when that key is
        // absent), "(#1)" when there are no extras at all, and "(#2)" when reading them throws.
        try {

            val intent = intent
            val bundle = intent.extras
            if (bundle != null) {

                val origin = bundle.getString("Origin", "")
                AnalyticsLogger(this, 0).logEvent("OPENED_Purchase", "O:$origin")
            } else
                AnalyticsLogger(this, 0).logEvent("OPENED_Purchase", "O:Unknown (#1)")
        } catch (e: Exception) {
            AnalyticsLogger(this, 0).logEvent("OPENED_Purchase", "O:Unknown (#2)")
        }

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)

        val titleToolbar = binding.toolbar
        // Two spaces are added in front of the existing toolbar title.
        titleToolbar.setTitle("  " + titleToolbar.getTitle())

        //Set pager adapter
        val viewPager = binding.content.viewPager
        val adapter = PurchasePagerAdapter(this)
        viewPager.setAdapter(adapter)

        val tabLayout = binding.content.tabs
        // setupWithViewPager creates one tab per adapter page, titled from the adapter's page
        // titles. Scrollable mode lets tabs overflow the screen width.
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.tabMode = TabLayout.MODE_SCROLLABLE

        // The pager is measured with no size limits in either direction.
        viewPager.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)


        //Remember when the screen was opened
        openedDate = Calendar.getInstance().time

        //Purchase BTN
        binding.content.buyButton.setOnClickListener(ClickDispatcher(4, this))
        // INVISIBLE hides the button but keeps its layout space. In the code shown, the only other
        // visibility change is GONE, made after a purchase.
        binding.content.buyButton.visibility = View.INVISIBLE

        // While p0_2.a is true, no client is created and billingClient stays null.
        if (!p0_2.a)
            connectBillingClient()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    /**
     * The safe call skips endConnection when billing was never connected.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.d("PurchaseActivity", "onDestroy method called.")
        billingClient?.endConnection()
    }

    /**
     * The client is built once with pending purchases enabled and this activity as its listener,
     * which routes results to onPurchasesUpdated. Each call starts a new connection, and setup
     * results go to Dispatcher.
     */
    fun connectBillingClient() {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build()
        }
        billingClient!!.startConnection(Dispatcher(24,this))
    }

}
