/*
 * Hosts the main goal list: it builds its view binding by hand, gets a MainViewModel whose goal
 * LiveData feeds showGoals, and wires swipe, scroll, dialog and billing listeners that call back
 * into its public methods. Billing goes through one client that is built on first use. onResume
 * starts its connection while the PRO pack is not recorded as bought, checkPROPackBought queries
 * in-app purchases or retries, and onPurchasesUpdated stores a purchase in DWA_PREFS and
 * ProPackStatus. The static CountUpView.updateCounter flag is set true when this screen is created
 * or resumed, and false before each action that opens another screen or dialog. On first launch it
 * asks for notification and exact-alarm permissions once; later launches go to a reminder dialog
 * throttled by a stored date.
 */
package tech.torbevik.dwa.app.architecture.ui

import analytics.AnalyticsLogger
import android.Manifest
import android.app.AlarmManager
import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.edit
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.goal.adapter.GoalAdapter
import app.counter.database.models.GoalWithStartDate
import billingsetup.consumeAsync
import helpers.getViewModel
import app.base.ThemedActivity
import billing.BillingClient
import billing.BillingResult
import billing.PurchasesUpdatedListener
import app.util.heap.ConsumeParams
import billingsetup.BillingClientBuilder
import com.android.billingclient.api.Purchase
import com.google.android.gms.internal.play_billing.ProPackStatus
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.SnackbarContentLayout
import androidx.core.content.ContextCompat
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import crash.CrashReporter
import dwa.database.AppDatabaseHelper
import databinding.ActivityMainBinding
import app.counter.DispatchRunnable
import app.counter.database.PrefsHelper
import app.counter.database.TaggedHolder
import helpers.ViewModelProviderImpl
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import app.flutter.NotificationLauncher
import logging.ErrorLogger
import app.detail.AlertShowListener
import app.detail.ClickDispatcher
import app.detail.GoalScrollListener
import app.detail.MainActivityCallback
import app.detail.MainBillingListener
import app.detail.MainDialogClickListener
import app.detail.MultiCallback as PurchasesQueryListener
import app.detail.SwipeDeleteCallback
import preferences.PreferenceNames
import prefs.PreferenceKey
import app.decoration.DividerItemDecorator
import androidx.recyclerview.widget.ItemTouchHelper
import com.google.android.material.snackbar.Snackbar
import app.dispatch.MultiTypeHolder as PurchaseQueryBuilder
import app.dispatch.queryPurchasesAsync
import tech.torbevik.countview.CountUpView
import tech.torbevik.dwa.app.R
import tech.torbevik.dwa.app.R.string
import tech.torbevik.dwa.app.architecture.ui.purchase.PurchaseActivity
import tech.torbevik.dwa.app.architecture.ui.settings.SettingsActivity
import views.ViewFinder
import app.viewmodel.MainViewModel

/**
 * Also acts as the billing PurchasesUpdatedListener: startBillingConnection registers this
 * activity on the builder, so purchase results arrive in onPurchasesUpdated.
 */
class MainActivity : ThemedActivity(), PurchasesUpdatedListener {
    companion object {
        /** The PRO check, for callers that hold the activity (the product query, the retry after 2.5 s). */
        @JvmStatic
        fun checkProPackBought(activity: MainActivity, callback: MainActivityCallback) = activity.checkPROPackBought(callback)

        /**
         * Runs the same PRO check as checkProPackBought; nothing separate happens for an update.
         */
        @JvmStatic
        fun applyUpdate(activity: MainActivity, callback: MainActivityCallback) = activity.checkPROPackBought(callback)
    }

    /**
     * Set in onCreate before any observer or resume code touches it; bindViewModel later replaces
     * its goals LiveData.
     */
    lateinit var mainViewModel: MainViewModel
    lateinit var binding: ActivityMainBinding

    /**
     * Null until startBillingConnection first runs; then reused for every later connection, query
     * and consume.
     */
    var billingClient: BillingClient? = null
    /**
     * Holds the most recently shown snackbar; onResume replaces it on every resume.
     */
    var snackbar: Snackbar? = null

    /**
     * Request code matched in onActivityResult; any other result code for it is only logged.
     */
    val updateRequestCode = 147
    /**
     * Reads and writes the reminder date in showNotificationReminder, so a stored value must keep
     * this exact pattern, milliseconds included, or parsing fails.
     */
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each required view is looked up in turn; the first missing one is reported
        val view = layoutInflater.inflate(R.layout.activity_main, null, false)
        // Each lookup casts to a nullable type, so a missing view becomes a NullPointerException
        // that names the resource instead of a silent null.
        val fab = ViewFinder.findChildViewById(R.id.fab, view) as FloatingActionButton?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.fab))
        val progressBar = ViewFinder.findChildViewById(R.id.progress_bar, view) as ProgressBar?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.progress_bar))
        // The inflated root is itself the coordinator layout, so the binding below gets the same
        // object as its root and as its coordinatorLayout field.
        val coordinatorLayout = view as CoordinatorLayout
        val recyclerView = ViewFinder.findChildViewById(R.id.recycler_view, view) as RecyclerView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.recycler_view))
        val swipeRefreshLayout = ViewFinder.findChildViewById(R.id.swipe_refresh_layout, view) as SwipeRefreshLayout?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.swipe_refresh_layout))
        val toolbar = ViewFinder.findChildViewById(R.id.toolbar, view) as Toolbar?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.toolbar))

        binding = ActivityMainBinding(coordinatorLayout, fab, progressBar, coordinatorLayout, recyclerView, swipeRefreshLayout, toolbar)
        setContentView(coordinatorLayout)

        AnalyticsLogger(this, 0).logEvent("OPENED_Main", this.getSharedPreferences("DWA_PREFS", MODE_PRIVATE)
            .getString("USER_NAME", "Unknown")!!)

        setSupportActionBar(binding.toolbar)
        // Firebase Test Lab devices report this system setting as "true"; such runs show a
        // separate toolbar icon.
        if ("true" == android.provider.Settings.System.getString(contentResolver, "firebase.test.lab")) {
            supportActionBar!!.setIcon(R.mipmap.ic_launcher_test_lab)
        } else {
            supportActionBar!!.setIcon(R.mipmap.ic_launcher_toolbar)
        }

        // Live counters in the goal rows update again once this screen is in front.
        CountUpView.updateCounter = true
        Log.e("DWA","Update counter = true")

        try {
            val extras = intent.extras
            var fromNotification: Boolean
            if (extras != null) {
                fromNotification = extras.getBoolean("FromNotification", false)
                // The extra is removed after it is read, so reusing this intent does not count the
                // same notification click twice.
                intent.removeExtra("FromNotification")
                if (fromNotification) {
                    AnalyticsLogger(this, 0).logEvent("ACTION_Notification_Clicked")
                    NotificationLauncher.startSimpleNotification(this)
                }
            }
        } catch (e: Exception) {
            // TODO just ignore it....
        }

        binding.fab.setOnClickListener(ClickDispatcher(0, this))

        // Builds the ViewModel lookup by hand with the key format that androidx uses by default,
        // so this activity gets the same instance that a default ViewModelProvider lookup would
        // return.
        val provider = ViewModelProviderImpl(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
        val modelClass = MainViewModel::class
        // Local and anonymous classes have no qualified name and cannot form the key, so the
        // lookup fails early here.
        val qualifiedName = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        mainViewModel = provider.getViewModel(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName) as MainViewModel

        // The list stays hidden behind the progress bar until hideProgress runs from bindViewModel
        // in onResume.
        binding.recyclerView.visibility = View.GONE
        binding.recyclerView.addItemDecoration(DividerItemDecorator(this))
        binding.progressBar.visibility = View.VISIBLE

        binding.swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorAccent))
        binding.swipeRefreshLayout.setOnRefreshListener(MainBillingListener(this, 1))

        binding.recyclerView.addOnScrollListener(GoalScrollListener(0, this))

        val callback = SwipeDeleteCallback(this)

        val t = ItemTouchHelper(callback)
        // Attach the touch helper to the goal list (it detaches from a previous list first)
        val goalList = binding.recyclerView
        t.attachToRecyclerView(goalList)

        // This observer is tied to the first goals LiveData; bindViewModel assigns a new LiveData
        // on each resume and observes that one too.
        mainViewModel.goals.observe(this, MainBillingListener(this, 2))

        val prefs: SharedPreferences = getSharedPreferences("DWA_PREFS", MODE_PRIVATE)
        // The flag is stored with a synchronous commit after the first check, whatever the user
        // answers, so the permission request runs at most once while the preferences exist.
        val hasCheckedPermission: Boolean = prefs.getBoolean("PERMISSION_NOTIFICATION_CHECKED", false)

        if (!hasCheckedPermission) {
            var permissionList = mutableListOf<String>()

            // On Android 13 and later the list gets notifications and USE_EXACT_ALARM; on 12 and
            // later SCHEDULE_EXACT_ALARM is added, so a 13 device asks for three and a 12 device
            // for one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)  {
                permissionList.add(Manifest.permission.POST_NOTIFICATIONS)
                permissionList.add(Manifest.permission.USE_EXACT_ALARM)
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)  {
                permissionList.add(Manifest.permission.SCHEDULE_EXACT_ALARM)
            }

            val permissions = permissionList.toTypedArray()

            // Below Android 12 the list is empty, so the first launch goes straight to the
            // reminder, as every later launch does.
            if (permissions.isNotEmpty()) {
                val permissionsToRequest = ArrayList<String>()
                for (permission in permissions) {
                    if (ContextCompat.checkSelfPermission(applicationContext, permission) != PackageManager.PERMISSION_GRANTED){
                        permissionsToRequest.add(permission)
                    }
                }

                if (permissionsToRequest.isNotEmpty()) {
                    // Runs only when at least one of the listed permissions is not granted.
                    ActivityCompat.requestPermissions(this, permissions, 10)
                }

                if (permissionsToRequest.isEmpty()) {
                    // All permissions are granted.
                }
            } else {
                showNotificationReminder()
            }

            // Save that we've checked permissions
            val prefs: SharedPreferences = getSharedPreferences("DWA_PREFS", MODE_PRIVATE)
            prefs.edit(commit = true) {
                putBoolean("PERMISSION_NOTIFICATION_CHECKED", true)
            }
        } else {
            // Every launch after the first goes to the reminder, which returns early when
            // notifications are on.
            showNotificationReminder()
        }

        val alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
        // canScheduleExactAlarms exists from Android 12. While exact alarms are not allowed, each
        // onCreate opens the system screen for this package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!alarmManager.canScheduleExactAlarms()) {
                val intent = Intent()
                intent.action = Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM
                intent.data = Uri.fromParts("package", packageName, null)
                startActivity(intent)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)

        // Index 1 depends on the item order in menu_main; once the PRO pack is bought, that
        // position is hidden.
        if (ProPackStatus.isBought) {
            menu.getItem(1).isVisible = false
        }

        val prefs: SharedPreferences = getSharedPreferences("DWA_PREFS", MODE_PRIVATE)
        // The bookmarks item stays hidden until something has stored the last motivational quote
        // key.
        val bookmarked = prefs.contains("LAST_MOTIVATIONAL_QUOTE_SHOWN")
        if (!bookmarked) {
            val item = menu.findItem(R.id.action_bookmarks)
            item?.isVisible = false
        }

        return true
    }

    override fun onDestroy() {
        super.onDestroy()

        Log.d("MainActivity", "onDestroy method called.")
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Each branch that opens another screen or a dialog first stops the live counters;
        // action_bookmarks only shows a notification and leaves them running.
        when (item.itemId) {
            R.id.action_help -> {
                CountUpView.updateCounter = false
                Log.e("DWA","Update counter = false")
                startActivity(Intent(baseContext, HelpActivity::class.java))
            }

            R.id.action_purchase_pro_pack -> {
                CountUpView.updateCounter = false
                Log.e("DWA","Update counter = false")
                val shopIntent = Intent(baseContext, PurchaseActivity::class.java)
                shopIntent.putExtra("Origin", "Main_PRO_Button")
                startActivity(shopIntent)
            }

            R.id.action_bookmarks -> {
                NotificationLauncher.startSimpleNotification(this)
            }

            R.id.action_edit_and_view_preferences -> {
                CountUpView.updateCounter = false
                Log.e("DWA","Update counter = false")
                startActivity(Intent(this, SettingsActivity::class.java))
            }

            R.id.action_delete_all_goals -> {
                CountUpView.updateCounter = false
                Log.e("DWA","Update counter = false")
                // The dark-mode preference chooses between the white and black delete icons so the
                // icon matches the dialog theme.
                val darkMode = getSharedPreferences(PreferenceNames.getDefaultSharedPreferencesName(this), MODE_PRIVATE)
                    .getBoolean(getString(string.key_pref_dark_mode), false)

                AlertDialog.Builder(this, 0)
                    .setTitle(" " + getString(string.title_delete_all_goals))
                    .setCancelable(false)
                    .setMessage(getString(string.message_delete_all_goals))
                    .setIcon(if (darkMode) R.drawable.ic_delete_all_white else R.drawable.ic_delete_all_black)
                    .setPositiveButton(string.action_ok, MainDialogClickListener(this, 3))
                    .setNegativeButton(string.action_cancel, MainDialogClickListener(this, 4))
                    .show()
            }

            R.id.action_tips -> {
                val bookmarkedLabel: String? = getString(string.action_bookmarks)
                val tipsLabel = getString(string.action_tips)
                // The list order sets the item index the click listener gets: 0 is bookmarks, 1 is
                // tips.
                val singleChoiceItems = arrayOf<CharSequence?>(bookmarkedLabel, tipsLabel)

                CountUpView.updateCounter = false
                Log.e("DWA","Update counter = false")

                val darkMode = getSharedPreferences(PreferenceNames.getDefaultSharedPreferencesName(this), MODE_PRIVATE)
                    .getBoolean(getString(string.key_pref_dark_mode), false)

                AlertDialog.Builder(this, 0)
                    .setTitle(" " + getString(string.dialog_title))
                    .setCancelable(false)
                    .setIcon(if (darkMode) R.drawable.tip_white else R.drawable.ic_lightbulb_20dp)
                    .setItems(singleChoiceItems, MainDialogClickListener(this, 5))
                    .setNegativeButton(string.action_cancel, MainDialogClickListener(this, 6))
                    .show()

            }
            else -> Log.e("MainActivity", "No menu item found")
        }

        // After handling, the result still comes from the superclass, so unknown items, such as
        // the home button, are handled there.
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // No adapter exists until showGoals has had at least one goal, so a pause before that does
        // nothing.
        if (binding.recyclerView.adapter == null) return

        val adapter = binding.recyclerView.adapter as GoalAdapter?
        if (!adapter!!.paused) {
            adapter.paused = true
            adapter.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()

        CountUpView.updateCounter = true
        Log.e("DWA","Update counter = true")

        val message = getString(string.no_internet_available)
        // Shows the no-internet message for 7500 ms on every resume and keeps it in the snackbar
        // field.
        val newSnackbar = Snackbar.make(binding.coordinatorLayout, message, 7500)
        snackbar = newSnackbar
        newSnackbar.show()

        // Rebinding reloads goals and shows the list before the billing check, so the fab state
        // set by hideProgress can still be overridden below.
        bindViewModel()
        invalidateOptionsMenu()

        // A user without PRO ends each resume with the fab hidden, even if updateFabVisibility
        // just showed it, and with a new billing connection attempt.
        if (!ProPackStatus.isBought) {
            binding.fab.hide()
            startBillingConnection()
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            updateRequestCode -> if (resultCode != RESULT_OK) {
                Log.e("MainActivity", "Update flow failed! Result code: $resultCode")
            }
        }
    }

    fun startBillingConnection() {
        // The client is built once with pending purchases on and this activity as its listener;
        // later calls only start a new connection on it.
        if (billingClient == null) {
            val builder = BillingClientBuilder(this)
            builder.pendingPurchases = true
            builder.listener = this
            billingClient = builder.build()
        }

        billingClient!!.startConnection(TaggedHolder(18, this))
    }

    /**
     * Checks whether the PRO pack was bought; retries later when billing is not ready yet.
     */
    fun checkPROPackBought(callback: MainActivityCallback) {
        try {
            // While billingClient is still null, the !! throws, the catch below logs it and the
            // callback gets false instead of a retry.
            if (billingClient!!.isReady()) {
                val queryBuilder = PurchaseQueryBuilder(19, false)
                queryBuilder.productType = "inapp"
                // Queries only in-app products; the result goes to the listener together with the
                // caller's callback.
                billingClient!!.queryPurchasesAsync(queryBuilder.build(), PurchasesQueryListener(this, 1, callback))
                return
            }
            Log.e("MainActivity", "checkPROPackBought FAIL : billingClient not ready")
            // Not ready yet: the check is posted on the main thread after 2500 ms, and the same
            // callback is handed on to the retry.
            Handler(Looper.getMainLooper()).postDelayed(DispatchRunnable(this, 7, callback), 2500L)
        } catch (e: Exception) {
            ErrorLogger.logError("MainActivity", "checkPROPackBought FAIL : Exception!", e,
                "checkPROPackBought FAIL : Exception!", e)
            callback.invoke(false)
        }
    }

    /**
     * Handles purchase updates: stores the PRO pack on success and consumes an unacknowledged purchase.
     *
     * @param result The billing result of the update.
     */
    override fun onPurchasesUpdated(result: BillingResult, list: List<Purchase>?) {
        Log.d("MainActivity", "onPurchasesUpdated: " + result.responseCode)
        // Code 0 with at least one purchase counts as success; code 0 with a null or empty list
        // falls to the else branch and is recorded as an unknown code.
        if (result.responseCode == 0 && list != null && (list.size > 0)) {
            val sharedPref: SharedPreferences = getSharedPreferences("DWA_PREFS", MODE_PRIVATE)
            // The flag is committed synchronously and mirrored in ProPackStatus, so menu building
            // and onResume see it at once.
            sharedPref.edit(commit = true) { putBoolean("PRO_PACK_BOUGHT", true) }
            ProPackStatus.isBought = true
            binding.fab.hide()

            // Only the first purchase in the list is checked and consumed; any others are left as
            // they are.
            val purchase: Purchase? = list.firstOrNull()
            if (purchase != null && !purchase.isAcknowledged) {
                val token = purchase.purchaseToken ?: throw IllegalArgumentException("Purchase token must be set")
                val consumeParams = ConsumeParams()
                consumeParams.purchaseToken = token

                // Only a purchase that is not yet acknowledged is consumed, and the token goes
                // through ConsumeParams.
                billingClient!!.consumeAsync(consumeParams, MainBillingListener(this@MainActivity, 0))
            }
        } else {
            // Code 1 is logged as a user cancel for analytics; any other code is reported to the
            // crash reporter with the code in its message.
            if (result.responseCode == 1) {
                Log.d("MainActivity", "onPurchasesUpdated() response: User cancelled " + result.responseCode)
                AnalyticsLogger(this@MainActivity, 0).logEvent("ACTION_\$\$\$_Purchase_USER_CANCELED", "S: MainActivity")
            } else {
                Log.e("MainActivity", "onPurchasesUpdated - Unknown response code: " + result.responseCode)
                CrashReporter.recordException(Exception("onPurchasesUpdated NOT DONE : " + result.responseCode))
            }
        }
    }

    fun bindViewModel() {
        // Each call swaps in a new goals LiveData from the repository and observes it while this
        // activity's lifecycle lasts.
        mainViewModel.goals = mainViewModel.goalRepository.getAllGoals()
        mainViewModel.goals.observe(this, MainBillingListener(this, 5))
        // Called right after observe, so the list shows and the spinner stops without waiting for
        // goals to load.
        hideProgress()
    }

    private fun hideProgress() {
        binding.recyclerView.setVisibility(View.VISIBLE)
        binding.progressBar.setVisibility(View.GONE)
        binding.swipeRefreshLayout.setRefreshing(false)

        updateFabVisibility()
    }

    fun updateFabVisibility() {
        // The fab shows only when the list cannot scroll either way, meaning every row fits on
        // screen, and the fab is not already visible.
        if (!binding.recyclerView.canScrollVertically(1) && !binding.recyclerView.canScrollVertically(-1) && !binding.fab.isShown) {
            binding.fab.show()
        }
    }

    fun openStartScreen() {
        CountUpView.updateCounter = false
        Log.e("DWA","Update counter = false")
        val intent = Intent(this, StartActivity::class.java)
        startActivity(intent)
    }

    /** Long-press on a goal row: the same delete confirmation as a swipe. */
    fun showUpdateDialog(position: Int) = askForGoalToDelete(position)

    fun askForGoalToDelete(position: Int) {
        // Position 0 is the null header row that showGoals puts first, so only real goal rows,
        // from 1 up, open the dialog.
        if (position > 0) {
            CountUpView.updateCounter = false
            Log.e("DWA","Update counter = false")
            val dialog: AlertDialog = AlertDialog.Builder(this, 0)
                .setTitle(" " + getString(string.dialog_title_delete_goal))
                .setMessage(getString(string.message_delete_goal))
                .setIcon(R.drawable.ic_notification)
                .setCancelable(false)
                .setPositiveButton(getString(string.action_delete), null)
                .setNegativeButton(getString(string.action_keep_goal), MainDialogClickListener(this, 2))
                .create()
            // When the delete-animation preference is on, the dialog shows the animation layout as
            // its content view.
            if (getSharedPreferences(PreferenceNames.getDefaultSharedPreferencesName(this), MODE_PRIVATE)
                    .getBoolean(getString(string.key_pref_delete_animation), false)) {
                dialog.setView(View.inflate(this, R.layout.dialog_delete_animation, null))
            }
            dialog.setOnShowListener(AlertShowListener(dialog, this, position))
            dialog.show()
        }
    }

    /**
     * An empty list keeps the current adapter, so rows shown before stay on screen.
     */
    fun showGoals(goals: List<*>) {
        if (goals.isNotEmpty()) {
            @Suppress("UNCHECKED_CAST") val rows = ArrayList(goals as List<GoalWithStartDate?>)
            // Index 0 becomes a null header, so goal n sits at adapter position n + 1; for
            // example, three goals make four rows.
            rows.add(0, null)
            binding.recyclerView.let {
                it.layoutManager = LinearLayoutManager(this)
                it.adapter = GoalAdapter(rows, this,
                    MainActivityCallback(this, 1) ,
                    MainActivityCallback(this, 2),
                    getSharedPreferences("DWA_PREFS", MODE_PRIVATE).getInt("MAIN_LIST_VIEW_MODE", 1) == 1)
            }
        } else {
            Log.v("MainActivity", "No goals found to show on main screen")
        }
    }

    fun showNotificationReminder() {
        // Nothing is shown when notifications are on or when the send-notifications preference,
        // which defaults to true, is off.
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            return
        }

        val prefKey = PreferenceKey.LAST_ASK_4_NOTIFICATION_ON_DATE
        val strDate = PrefsHelper.getString(this, prefKey)

        val date = Calendar.getInstance().time

        val preferences: SharedPreferences = getSharedPreferences(PreferenceNames.getDefaultSharedPreferencesName(this), MODE_PRIVATE)
        val sendNotifications = preferences.getBoolean(getString(string.key_pref_send_notifications), true)

        if (!sendNotifications) {
            return
        }

        // With a stored date, the dialog comes back only after 7 whole days; convert rounds down,
        // so 6 days and 23 hours gives 6 and returns.
        if (strDate != null) {
            val oldDate = dateFormat.parse(strDate)
            val days = TimeUnit.DAYS.convert(date.time - oldDate!!.time, TimeUnit.MILLISECONDS)

            if (days < 7) {
                return
            }
        } else {
            // When no date is stored yet, today is saved and the dialog is shown now; this method
            // writes the date only when it is missing.
            PrefsHelper.setString(this, prefKey, dateFormat.format(date))
        }

        val builder: AlertDialog.Builder = AlertDialog.Builder(this, 0)
        builder.setTitle(" " + getString(string.menu_setup))
            .setMessage(getString(string.notification_action_description))
            .setIcon(R.drawable.ic_notification)
            .setPositiveButton(string.action_ok, MainDialogClickListener(this, 7))
            .setNegativeButton(string.action_cancel, MainDialogClickListener(this, 8))
            .show()
    }
}
