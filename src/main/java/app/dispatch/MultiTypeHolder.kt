/*
 * Wraps one object in payload and lets the kind number pick its role, so a single class can serve
 * as many listener, callback and builder interfaces. Each constructor fixes kind and fills
 * payload, and most methods cast payload to the type their role needs, so calling a method that
 * does not match the holder's kind fails with a ClassCastException. Product-query builders (kinds
 * 18 and 19) start with a null payload and are filled through setProductList or productType before
 * build. Billing and licence callbacks reach the activity held in payload and post follow-up work
 * to a handler, while latch holders count down on success, failure or cancel.
 */
package app.dispatch

import android.app.Activity
import android.content.ClipData
import android.content.ClipDescription
import android.content.ContentProviderClient
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.util.Log
import android.view.ContentInfo
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.emoji2.viewsintegration.EmojiEditTextHelper
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import accessibility.Api26Callback
import accessibility.LegacyCallback
import action.ActivityResult as ActionResult
import action.ResultCallback
import analytics.AnalyticsLogger
import app.counter.database.ContentUriGrantLegacy
import app.counter.database.GoalQueries
import app.detail.DetailEventHandler
import app.detail.UiUpdateRunnable
import crash.CrashReporter
import app.tasks.DispatchTask
import app.tasks.LocaleCompat
import billing.BillingSetupListener
import billing.ProductEntry
import billing.ProductParams
import billing.SetupResult
import android.view.inputmethod.InputContentInfo
import app.counter.database.models.GoalWithStartDate
import fonts.ProviderQuery
import inject.InstanceProvider
import listeners.CancelListener
import listeners.FailureListener
import listeners.SuccessListener
import network.ErrorSink
import network.NetworkResultListener
import prefs.PreferenceKey as PrefKey
import sqlite.SupportOpenHelper
import sqliteconnection.SupportConnection
import sqldriver.SqlDatabase
import sqldriver.SqlDriver
import viewcompat.ContentInfoAccess
import widget.ReadyCheck
import widget.ScrollListener
import widget.StatusListener
import windowadapter.WindowLayoutHandler
import windowadapter.WindowLayoutRemover
import windowinfo.LayoutInfoConsumer
import helpers.DbUtil
import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.gms.internal.play_billing.u_2
import com.google.android.vending.licensing.LicenseCheckerCallback
import tech.torbevik.dwa.R
import tech.torbevik.dwa.app.architecture.ui.DetailActivity
import tech.torbevik.dwa.app.architecture.ui.SplashActivity
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase_Impl
import java.lang.reflect.Proxy
import java.util.HashSet
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicInteger

// Holder whose role is selected by kind; payload holds the wrapped object.
class MultiTypeHolder : SqlDriver, ProviderQuery, ContentInfoAccess, NetworkResultListener, SuccessListener,
    FailureListener, CancelListener, BillingSetupListener, ResultCallback, StatusListener,
    ScrollListener, InstanceProvider, ReadyCheck, LicenseCheckerCallback {
    /**
     * Set once in a constructor and never changed; only toString and build give different results
     * by it, and the rest of the role follows from which methods callers invoke.
     */
    @JvmField
    val kind: Int
    /**
     * Mutable because setProductList and the productType setter replace it after construction; its
     * runtime type must match the methods used for the holder's kind.
     */
    @JvmField
    var payload: Any?

    constructor(kind: Int) {
        this.kind = kind
        // Kind 11 gets a latch with a count of one, which onSuccess, onFailure or onCanceled
        // release; kind 12 gets a counter starting at 0; every other kind gets an accessibility
        // callback picked by API level, 26 and up or older.
        payload = when (kind) {
            11 -> CountDownLatch(1)
            12 -> AtomicInteger(0)
            else -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Api26Callback(this) else LegacyCallback(this)
        }
    }

    /**
     * The nested layout argument is not kept; only the toolbar is stored, under kind 29.
     */
    constructor(nestedLayout: CoordinatorLayout, toolbar: Toolbar) {
        kind = 29
        payload = toolbar
    }

    /**
     * Kind 3 backs openDatabase, which checks each requested name against this helper's configured
     * name.
     */
    constructor(helper: SupportOpenHelper) {
        kind = 3
        payload = helper
    }

    constructor(text: EditText) {
        kind = 21
        // Kind 21 keeps an emoji helper built around the given field rather than the field itself.
        payload = EmojiEditTextHelper(text)
    }

    constructor(uri: Uri, description: ClipDescription, linkUri: Uri) {
        kind = 9
        // InputContentInfo is used from API 25 (N_MR1) on; older devices get the legacy grant
        // holder built from the same three values.
        payload = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            InputContentInfo(uri, description, linkUri)
        } else {
            ContentUriGrantLegacy(uri, description, linkUri, 8)
        }
    }

    constructor(context: Context, content: Uri) {
        kind = 4
        // The unstable client can be null when no provider matches the URI; queryProvider and
        // close both treat a null payload as nothing to do.
        payload = context.contentResolver.acquireUnstableContentProviderClient(content)
    }

    constructor(info: ContentInfo) {
        kind = 5
        payload = info
    }

    /**
     * General form for kinds whose payload is passed in directly, such as the activity, class
     * loader or database that later methods cast payload to.
     */
    constructor(kind: Int, value: Any?) {
        this.kind = kind
        payload = value
    }

    /**
     * The boolean only tells this apart from the (kind, value) constructor; payload starts null,
     * as the product builders need until setProductList or productType fills it.
     */
    constructor(kind: Int, marker: Boolean) {
        this.kind = kind
        payload = null
    }

    /**
     * Needs payload to be a ClassLoader; loading the interface through it gives the Consumer class
     * the reflective window-layout calls below look up and implement.
     */
    fun loadConsumerClass(): Class<*> {
        return (payload as ClassLoader).loadClass("java.util.function.Consumer")
    }

    override fun close() {
        // A null payload returns at once, so closing a holder whose provider lookup found nothing
        // does nothing.
        val client = payload as ContentProviderClient? ?: return
        when (client) {
            is AutoCloseable -> client.close()
            is ExecutorService -> LocaleCompat.shutdownAndAwaitTermination(client)
            else -> client.release()
        }
    }

    /**
     * The kind 5 accessors here and below (source, flags, clip) all read straight through to the
     * wrapped ContentInfo.
     */
    override val contentInfo: ContentInfo
        get() = payload as ContentInfo

    /**
     * Returns payload unchanged for every kind.
     */
    override fun get(): Any? {
        return when (kind) {
            else -> payload
        }

    }

    override fun getSource(): Int {
        return (payload as ContentInfo).source
    }

    /**
     * Passes all five values unchanged to the ErrorSink held in payload.
     */
    override fun forwardError(
        reason: String,
        status: Int,
        data: Throwable?,
        view: ByteArray?,
        action: Map<String, String?>?
    ) {
        (payload as ErrorSink).onResult(reason, status, data, view, action)
    }

    override fun isReady(): Boolean {
        return true
    }

    /**
     * Only logs the disconnect; nothing here tries to reconnect.
     */
    override fun onServiceDisconnected() {
        Log.d("DetailActivity", "BILLING | onBillingServiceDisconnected | DISCONNECTED")
    }

    override fun onStatus(notificationId: Int) {
        // no-op
    }

    /**
     * The latch starts at one, so whichever of onSuccess, onFailure or onCanceled runs first frees
     * any waiters, and later calls change nothing.
     */
    override fun onFailure(ex: Exception) {
        (payload as CountDownLatch).countDown()
    }

    override val flags: Int
        get() = (payload as ContentInfo).flags

    override val clip: ClipData
        get() = (payload as ContentInfo).clip

    override fun openDatabase(databaseName: String): SqlDatabase {
        val helper = payload as SupportOpenHelper

        val name = helper.databaseName
        // A null configured name means the helper is in-memory, so only ":memory:" is accepted.
        if (name == null) {
            if (databaseName != ":memory:") {
                throw IllegalArgumentException(
                    "This driver is configured to open an in-memory database but a file-based named '${databaseName}' was requested."
                )
            }
        } else {
            // Example: configured /data/x/db/goals.db with requested goals.db passes because the
            // parts after the last slash match; requesting other.db throws.
            if (databaseName != name &&
                name.substringAfterLast('/') != databaseName.substringAfterLast('/')
            ) {
                throw IllegalArgumentException(
                    "This driver is configured to open a database named '${helper.databaseName}' but '${databaseName}' was requested."
                )
            }
        }
        // Wraps the helper's writable database in a new connection object on each successful call.
        return SupportConnection(helper.writableDatabase)
    }

    override fun queryProvider(uri: Uri, projection: Array<String>?, selectionArgs: Array<String>?): Cursor? {
        val client = payload as ContentProviderClient? ?: return null
        return try {
            // The selection is fixed to "query = ?", so selectionArgs is expected to hold the one
            // value bound to it; sort order and cancellation signal are null.
            client.query(uri, projection, "query = ?", selectionArgs, null, null)
        } catch (e: RemoteException) {
            // A remote failure, such as the provider process dying, is logged and becomes a null
            // cursor, the same result as having no client.
            Log.w("FontsProvider", "Unable to query the content provider", e)
            null
        }
    }

    override fun onCanceled() {
        (payload as CountDownLatch).countDown()
    }

    /**
     * Payload must be the DetailActivity. The locale text is built first so both the success and
     * the failure analytics events carry it.
     */
    override fun onBillingSetupFinished(result: SetupResult) {
        val activity = payload as DetailActivity
        val appContext = activity.applicationContext
        var localeInfo = "Unknown"

        // API 24 and up reads the primary entry of the locale list; older versions read the single
        // locale field, and any exception there leaves "Unknown".
        if (Build.VERSION.SDK_INT >= 24) {
            val locales = appContext.getResources().getConfiguration().getLocales()
            val primaryLocale = LocaleCompat.primaryLocale(locales)
            localeInfo = "${primaryLocale.country} ${primaryLocale.displayCountry} ${primaryLocale.displayName}"
        } else {
            try {
                val legacyLocale = appContext.getResources().getConfiguration().locale
                localeInfo = "${legacyLocale.country} ${legacyLocale.displayCountry} ${legacyLocale.displayName}"
            } catch (_: Exception) {
                // Ignore and keep fallback value
            }
        }

        val code = result.responseCode
        // Response code 0 is treated as success; any other code is only logged and sent to
        // analytics.
        if (code == 0) {
            Log.d("DetailActivity", "BILLING | startConnection | RESULT OK")
            AnalyticsLogger(activity, 0).logEvent("CHECK_OK_BILLING", "u:$localeInfo")
            // The client is checked again after a successful setup; if it is not ready, no query
            // is made.
            if (activity.billingClient!!.isReady()) {
                val params = ProductParams()
                params.productId = "get_pro_pack"
                params.productType = "inapp"
                val productList = listOf(params.build())
                // A kind-18 holder acts as the product-details query builder: setProductList
                // checks and stores the list, then newProductListBuilder wraps it.
                val builder = MultiTypeHolder(18, false)
                builder.setProductList(productList)
                // Any exception from the query goes to the crash reporter instead of leaving the
                // billing callback.
                try {
                    activity.billingClient!!.queryProducts(builder.newProductListBuilder(), DetailEventHandler(activity, 4))
                } catch (ex: Exception) {
                    CrashReporter.report(Exception("onLoadProducts FAIL. Exception!", ex))
                }
            } else {
                Log.d("DetailActivity", "Billing Client not ready")
            }
        } else {
            Log.d("DetailActivity", "BILLING | startConnection | RESULT: $code")
            AnalyticsLogger(activity, 0).logEvent("CHECK_FAIL_BILLING", "u:$localeInfo")
        }
    }

    override fun onScrolled(dx: Int, dy: Float) {
        // no-op
    }

    override fun onSetupState(state: Int) {
    }

    override fun onSuccess(result: Any?) {
        (payload as CountDownLatch).countDown()
    }

    /**
     * Does nothing once the splash activity is finishing; otherwise it stores the licence flag and
     * posts follow-up work on the main thread.
     */
    fun markLicenseChecked() {
        val activity = payload as SplashActivity
        if (activity.isFinishing) return

        val lastNotificationKey = PrefKey.LAST_NEW_VERSION_NOTIFICATION_DATE
        val sp = activity.getSharedPreferences("DWA_PREFS", 0)
        val editor = sp.edit()
        editor.putBoolean("PRO_APP_FLAVOR_LICENSE_OK", true)
        // commit writes synchronously, so the flag is saved before the posted task runs.
        editor.commit()
        Handler(Looper.getMainLooper()).post(
            DispatchTask(
                8,
                this
            )
        )
    }

    override fun toString(): String {
        return when (kind) {
            // Kind 5 wraps the ContentInfo's own text; every other kind falls back to
            // Object.toString.
            5 -> "ContentInfoCompat{" + (payload as ContentInfo).toString() + '}'
            else -> super.toString()
        }
    }

    /**
     * Payload must be the proxy billing activity and the argument an activity result; responseCode
     * comes from the object u_2.e returns for the result intent.
     */
    override fun onActivityResult(resultCode: Any?) {
        val service = payload as ProxyBillingActivityV2
        val result = resultCode as ActionResult
        val resultIntent = result.data
        val responseCode = u_2.e(resultIntent, "ProxyBillingActivityV2").responseCode
        val receiver = service.t
        // When the receiver is null, only the logging check and the finish step remain.
        if (receiver != null) {
            receiver.send(responseCode, resultIntent?.extras)
        }
        // A result code other than -1 (RESULT_OK) or a nonzero response code calls u_2.h with both
        // values in the message.
        if (result.resultCode != -1 || responseCode != 0) {
            u_2.h(
                "ProxyBillingActivityV2",
                "External offer dialog finished with resultCode: ${result.resultCode} and billing's responseCode: $responseCode"
            )
        }
        // The activity finishes on every path through this method.
        service.finish()
    }

    /**
     * Reached through applicationError; formats the error code into the loading-error string and
     * posts it as DispatchTask kind 7, unless the activity is finishing.
     */
    fun showMessage(resId: Int) {
        val activity = payload as SplashActivity
        if (activity.isFinishing) return

        val template = activity.getString(R.string.up_license_error_loading_n)
        val msg = String.format(template, resId)
        // The activity's handler must be set; the !! throws otherwise.
        activity.handler!!.post(DispatchTask(7,  msg))

    }

    /**
     * Reached through dontAllow; posts the same kind-7 message task, then a UI update task.
     */
    fun showUpdateError(errCode: Int) {
        val activity = payload as SplashActivity
        if (activity.isFinishing) return

        val msg = activity.getString(R.string.up_error_up_loading)
        activity.handler!!.post(DispatchTask(7,  msg))

        // Only reason 291 passes true; any other code passes false.
        val done =  errCode == 291
        activity.handler!!.post(UiUpdateRunnable(activity, done))
    }

    fun lookupFor(v: Int): AccessibilityNodeInfoCompat? {
        return null
    }

    fun newProductListBuilder(): ProductBuilder {
        // Throws only when no list was stored; setProductList already rejects an empty one.
        if ((payload as List<*>?) == null) {
            throw IllegalArgumentException("Product list must be set to a non empty list.")
        }
        return ProductBuilder(this)
    }

    fun loadFirstGoal(): GoalWithStartDate {
        // Runs a blocking call on the AppDatabase in payload; it differs from loadAllGoals only in
        // GoalQueries kind 11 versus 10 and in how the result is cast.
        return DbUtil.performBlocking(
            (payload as AppDatabase_Impl),
            true,
            false,
            GoalQueries(11,
                this
            )
        ) as GoalWithStartDate
    }

    fun loadAllGoals(): List<Any> {
        return DbUtil.performBlocking(
            (payload as AppDatabase_Impl),
            true,
            false,
            GoalQueries(10,
                this
            )
        ) as List<Any>
    }

    fun onTransact(viewId: Int, action: Int, data: Bundle?): Boolean {
        return false
    }

    fun newProductTypeBuilder(): ProductBuilder {
        // Kind 19 counterpart of newProductListBuilder: productType must be set first, and the
        // extra byte argument picks the other ProductBuilder constructor.
        if ((payload as String?) == null) {
            throw IllegalArgumentException("Product type must be set")
        }
        return ProductBuilder(this, 0.toByte())
    }

    fun findById(targetId: Int): AccessibilityNodeInfoCompat? {
        return null
    }

    fun setProductList(productList: List<*>) {
        // Example: two inapp entries give one type and pass; inapp plus subs give two and throw;
        // play_pass_subs entries are left out of the check, so they may sit beside one other type.
        if (productList.isEmpty()) {
            throw java.lang.IllegalArgumentException("Product list cannot be empty.")
        }
        val allProducts: HashSet<String?> = HashSet<String?>()
        for (product in productList as List<ProductEntry>) {
            if ("play_pass_subs" != product.productType) {
                allProducts.add(product.productType)
            }
        }
        if (allProducts.size > 1) {
            throw java.lang.IllegalArgumentException("All products should be of the same product type.")
        }
        // Stores a copy, so later changes to the caller's list do not reach this builder.
        this.payload = ArrayList(productList)
    }

    fun addWindowLayoutListener(
        target: Any,
        consumerType: kotlin.reflect.KClass<*>,
        activity: Activity,
        consumer: LayoutInfoConsumer
    ): WindowLayoutRemover {
        // Payload must be a ClassLoader. A dynamic proxy that implements Consumer sends its calls
        // to the handler, is added to target by reflection, and the remover keeps the same proxy
        // so removal matches the registered instance.
        val listener = WindowLayoutHandler(consumerType, consumer)
        val consumerProxy = Proxy.newProxyInstance(
            payload as ClassLoader,
            arrayOf<Class<*>>(
                this.loadConsumerClass()
            ),
            listener
        )
        val targetClass = target.javaClass
        // Loading through the same loader gives the same Class object, which getMethod needs to
        // match the parameter type.
        val consumerClass = this.loadConsumerClass()
        targetClass.getMethod("addWindowLayoutInfoListener", android.app.Activity::class.java, consumerClass)
            .invoke(target, activity, consumerProxy)
        val removeMethod = target.javaClass.getMethod("removeWindowLayoutInfoListener", this.loadConsumerClass())
        return WindowLayoutRemover(removeMethod, target, consumerProxy)
    }

    /** Kind 19: the product type of the purchases query this builder makes. */
    var productType: String?
        get() = payload as String?
        set(value) {
            // Replaces whatever payload held; newProductTypeBuilder then checks that it is
            // non-null.
            payload = value
        }

    /** Builds the query params: kind 18 the product details query, any other kind the purchases query. */
    fun build(): ProductBuilder = if (kind == 18) newProductListBuilder() else newProductTypeBuilder()

    // Kind 16: the licence check's answer on the splash screen.
    override fun allow(reason: Int) = markLicenseChecked()

    /**
     * A denied licence is handled as an update error, carrying the reason code.
     */
    override fun dontAllow(reason: Int) = showUpdateError(reason)

    /**
     * An application error shows the loading-error message with its code.
     */
    override fun applicationError(errorCode: Int) = showMessage(errorCode)
}
