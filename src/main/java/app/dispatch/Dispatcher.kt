/*
 * Routes callbacks from menus, billing, SQLite statement binding, background tasks and analytics
 * session tracking through one object that holds an int kind and an untyped target. Each
 * constructor fixes both values, and each method casts target to the type it needs, so a method
 * works only on an instance built with a matching target and throws ClassCastException otherwise.
 * The menu callbacks and toString also branch on kind. The database methods share the cache folder
 * userBackup: saveUserBackup fills it from a chosen URI, and restoreDB copies from it into the
 * app's databases folder and then cleans it. The session methods share the prefs store and its
 * pendingSession flag: onAppForeground and updateSessionTime set the flag, and startSession clears
 * it.
 */
package app.dispatch

import app.tasks.LocaleCompat

import sqlite.QueryCallbackSink
import sqlite.StatementBinder

import queries.BoundQuery

import common.AnalyticsService
import dwa.database.AppDatabaseHelper
import common.DeferredTask
import common.SessionTracker
import common.SettingKey
import common.SettingSource

import listeners.SuccessListener
import tasks.TaskHolder
import tasks.TaskSource

import app.counter.database.GoalCounterQuery
import app.counter.database.GoalQueries
import app.counter.database.TaggedHolder

import action.ActivityResult as ActivityOutcome
import action.ResultCallback

import billing.ConnectionResult
import billing.ProductSpec
import billing.SetupListener

import androidx.emoji2.viewsintegration.EmojiTextViewHelper

import actionbar.DelegateImpl
import actionbar.ToolbarBar

import menus.CascadingPopup
import menus.MenuCallback
import menus.MenuEntry
import androidx.appcompat.view.menu.MenuItemImpl
import androidx.appcompat.view.menu.MenuBuilder
import menus.PresenterCallback
import androidx.appcompat.view.menu.SubMenuBuilder

import widget.ActionMenuPresenterImpl
import widget.HoverListener

import android.view.GestureDetector.OnGestureListener

import helpers.DbUtil
import helpers.PathTools

import analytics.AnalyticsLogger as EventLogger

import app.purchase.PurchaseCallbacks as ProductsListener

import crash.CrashReporter

import util.Helpers

import strings.StringOps

import files.FileTools

import app.counter.database.models.GoalWithCounters

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.os.SystemClock
import android.provider.DocumentsContract
import android.text.TextUtils
import android.util.Log
import android.view.GestureDetector
import android.view.MenuItem
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate

import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.gms.internal.play_billing.u_2

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import java.util.EnumMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

import tech.torbevik.dwa.app.architecture.model.room.AppDatabase
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase_Impl
import tech.torbevik.dwa.app.architecture.model.room.entities.Counter
import tech.torbevik.dwa.app.architecture.ui.purchase.PurchaseActivity

/**
 * Each interface method reads target as the single type it serves, so an instance answers
 * correctly only for the callbacks that match how it was constructed.
 */
class Dispatcher : QueryCallbackSink, SuccessListener, ResultCallback,
    PresenterCallback, MenuCallback, SetupListener, HoverListener {

    /**
     * Set by the constructor that built the instance. Value 22 selects the delegate branch in the
     * two menu callbacks, and 4 selects the settings encoding in toString.
     */
    val kind: Int
    /**
     * The object every method casts before use. It may be null, and any method that casts it or
     * calls through it then fails.
     */
    val target: Any?

    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    /**
     * Uses kind 18 and the builder's payload as a list. A null payload leaves target null.
     */
    constructor(builder: MultiBuilder) : this(18, builder.payload as List<*>?)

    /**
     * The marker byte is read nowhere and only separates this overload from the one above. Uses
     * kind 19 and the payload as a String.
     */
    constructor(builder: MultiBuilder, marker: Byte) : this(19, builder.payload as String?)

    /**
     * The owner argument is not kept, so only kind and target reach the primary constructor.
     */
    constructor(owner: Any?, kind: Int, target: Any?) : this(kind, target)

    /**
     * Copies the entries into a new EnumMap, so later putConsent or setConsentStatus calls change
     * only this copy and not the caller's map.
     */
    constructor (map: EnumMap<SettingKey, SettingSource>) : this(
        4,
        EnumMap<SettingKey, SettingSource>(SettingKey::class.java).also{ it.putAll(map) }
    )

    /**
     * Uses kind 14 with the shared database instance. The !! throws NullPointerException if the
     * manager returns no instance.
     */
    constructor(application: Application) :
        this(14, AppDatabase.manager.getInstance(application)!!)

    /**
     * Type 4 starts an empty settings map for the consent methods, and type 10 starts a fresh
     * TaskHolder. Every other type gets a ConcurrentHashMap with initial capacity 16 and keeps its
     * number as kind.
     */
    constructor(type: Int) : this(type,
        when (type) {
            4 -> EnumMap<SettingKey, SettingSource>(SettingKey::class.java)
            10 -> TaskHolder()
            else -> ConcurrentHashMap<Any, Any>(16)
        })

    /**
     * Uses kind 3 and passes a null Handler to the GestureDetector constructor.
     */
    constructor(context: Context, listener: OnGestureListener)
        : this(3, GestureDetector(context, listener, null as Handler?))

    /**
     * Uses kind 21 and wraps the view in an emoji helper.
     */
    constructor(view: TextView) : this(21, EmojiTextViewHelper(view))

    /**
     * Returns false, so the click is never consumed here.
     */
    override fun onMenuItemClick(menu: MenuBuilder, item: MenuItem): Boolean {
        return false
    }

    override fun onMenuClosed(menu: MenuBuilder, closingAll: Boolean) {
        // Kind 22 hands the close to the delegate. Every other kind expects an action-menu
        // presenter as target.
        when (kind) {
            22 -> (target as DelegateImpl).closeMenu(menu)
            else -> {
                // When a submenu closes, its root menu is closed with false, which does not close
                // all menus, before the presenter's callback hears of the close.
                if (menu is SubMenuBuilder) {
                    (menu.parentMenu as MenuBuilder).getRootMenu().close(false)
                }
                val callback = (target as ActionMenuPresenterImpl).callback
                callback?.onMenuClosed(menu, closingAll)
            }
        }
    }

    /**
     * Ends the billing proxy activity's external offer flow. The result's intent and code are
     * turned into a response code and a bundle, both go to the activity's receiver, and the
     * activity is finished.
     */
    override fun onActivityResult(result: Any?) {
        val activity = target as ProxyBillingActivityV2
        val outcome = result as ActivityOutcome
        val intent: Intent? = outcome.data
        val resultCode: Int = outcome.resultCode
        var bundle: Bundle? = intent?.extras
        // Only a result code other than RESULT_OK adds the log reason and details. If the intent
        // carried no extras, an empty Bundle is made first so the puts have a target.
        if (resultCode != Activity.RESULT_OK) {
            if (bundle == null) { bundle = Bundle() }
            u_2.h("ProxyBillingActivityV2", "External offer flow finished with resultCode: ".plus(resultCode))
            bundle.putInt("INTERNAL_LOG_ERROR_REASON", 134)
            bundle.putString(
                "INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS",
                "External offer flow finished with error resultCode: ".plus(resultCode))
        }
        val responseCode = u_2.e(intent, "ProxyBillingActivityV2").code
        val receiver: ResultReceiver? = activity.u
        // A missing receiver is only logged. The flow still goes on to finish the activity.
        if (receiver != null) receiver.send(responseCode, bundle) else {
            u_2.h("ProxyBillingActivityV2", "External offer flow result receiver is null")
        }
        // A nonzero response code is logged as well, after the result has already been sent.
        if (responseCode != 0) u_2.h(
            "ProxyBillingActivityV2",
            "External offer flow finished with billing responseCode: ".plus(responseCode)
        )
        // Runs on every path that gets this far, whether or not a receiver was there.
        activity.finish()
    }

    /**
     * Returns the SQL text held by the bound query target.
     */
    override fun getName(): String {
        return (target as BoundQuery).query
    }

    /**
     * If the toolbar's overflow menu is already showing, the window callback is told the panel
     * closed. Otherwise it is told the menu opened, but only when onPreparePanel returns true.
     */
    override fun onMenuPanelPrepared(menu: MenuBuilder) {
        val bar = target as ToolbarBar
        val callback: Window.Callback = bar.windowCallback
        if (bar.decor.toolbar.isOverflowMenuShowing()) {
            callback.onPanelClosed(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR, menu)
        } else if (callback.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu)) {
            callback.onMenuOpened(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR, menu)
        }
    }

    /**
     * Kind 22 notifies the window callback, if one exists, and always returns true.
     */
    override fun onSubMenuSelected(menu: MenuBuilder): Boolean {
        when (kind) {
            22 -> {
                val callback = (target as DelegateImpl).window.callback
                callback?.onMenuOpened(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR, menu)
                return true
            }
            else -> {
                // For a presenter target, selecting the root menu itself returns false. Any other
                // menu is cast to SubMenuBuilder, its item id is stored as openSubMenuId, and the
                // callback's answer is returned, or false when there is no callback.
                val presenter = target as ActionMenuPresenterImpl
                val rootMenu = presenter.menu
                var handled = false
                if (menu !== rootMenu) {
                    presenter.openSubMenuId = (menu as SubMenuBuilder).item.itemId
                    val callback = presenter.callback
                    if (callback != null) {
                        handled = callback.onSubMenuSelected(menu)
                    }
                }
                return handled
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onBillingSetupFinished(result: ConnectionResult) {
        val activity = target as PurchaseActivity
        var country_code: String
        // From API N on, the first entry of the configuration's locale list is used. Older
        // versions read the single deprecated locale, and if that throws the value stays
        // "Unknown".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val locale = LocaleCompat.firstLocale(activity.applicationContext.resources.configuration.locales)
            country_code = locale.country + " " + locale.displayCountry + " " + locale.displayName
        } else {
            country_code = "Unknown"
            try {
                val locale = activity.applicationContext.resources.configuration.locale
                country_code = locale.country + " " + locale.displayCountry + " " + locale.displayName
            } catch (e: java.lang.Exception) { }
        }
        val code = result.code
        // A code of 0 counts as success, and every other code goes to the failure branch.
        if (code == 0) {
            Log.d("PurchaseActivity", "BILLING | startConnection | RESULT OK")
            EventLogger(activity, 0).logEvent("CHECK_OK_BILLING", "u:${(country_code)}")
            if (activity.billingClient!!.isReady()) {
                val spec = ProductSpec()
                spec.productId = "get_pro_pack"
                spec.productType = "inapp"
                val list = listOf(spec.build())
                val params = MultiBuilder(18, false)
                params.setProductList(list)
                // An exception from the product query is wrapped and sent to the crash reporter
                // rather than thrown, so setup still returns normally.
                try {
                    activity.billingClient!!.queryProducts(params.build(), ProductsListener(activity))
                } catch (e: java.lang.Exception) {
                    CrashReporter.report(java.lang.Exception("onLoadProducts FAIL. Exception!", e))
                }
            } else {
                Log.d("PurchaseActivity", "Billing Client not ready")
            }
        } else {
            Log.d("PurchaseActivity", "BILLING | startConnection | RESULT: $code")
            EventLogger(activity, 0).logEvent("CHECK_FAIL_BILLING", "u:${(country_code)}")
        }
    }

    /**
     * Copies each stored argument into the SQLite statement by its recorded type. Index 0 is
     * skipped because statement parameters are numbered from 1, so array slot i feeds placeholder
     * i.
     */
    override fun writeFields(binder: StatementBinder) {
        val query = target as BoundQuery
        for (i in 1 until query.bindingTypes.size) {
            // Types 1 to 5 bind a long, double, string, blob or null. Any other type leaves that
            // placeholder unbound. For types 3 and 4, the !! throws if the matching slot is null.
            when (query.bindingTypes.get(i)) {
                1 -> binder.bindLong(i, (query.longBindings.get(i)))
                2 -> binder.bindDouble(i, query.doubleBindings[i])
                3 -> binder.bindString(i, query.stringBindings[i]!!)
                4 -> binder.bindBlob(i, query.blobBindings[i]!!)
                5 -> binder.bindNull(i)
            }
        }
    }

    override fun removeMenuItemDelayed(menu: MenuBuilder, item: MenuItemImpl) {
        val popup = target as CascadingPopup
        // Clears every pending callback and message on the handler, not only those for this menu,
        // before scheduling a new one.
        popup.handler.removeCallbacksAndMessages(null)

        val entries = popup.entries
        val size = entries.size
        // Finds the entry whose menu is the same object as the given menu, by reference. If there
        // is no match, the method returns with nothing posted.
        val index: Int = run {
            for (position in 0 until size) {
                if (menu === (entries[position] as MenuEntry).menu) return@run position
            }
            return@run -1
        }
        if (index == -1) return
        // The task gets the following entry, or null when the match is last. With three entries
        // and a match at index 2, next is null.
        val next: MenuEntry? = if (index + 1 < entries.size) entries[index + 1] as MenuEntry else null
        // The task is posted with the menu as its token, 200 ms after now on the uptime clock, so
        // cancelPending can remove it by that token.
        popup.handler.postAtTime(
            DeferredTask(this, next, item, menu, 9),
            menu,
            SystemClock.uptimeMillis() + 200L)
    }

    override fun onServiceDisconnected() {
        Log.d("PurchaseActivity", "BILLING | onBillingServiceDisconnected | DISCONNECTED")
    }

    /**
     * Removes only the callbacks posted with this menu as token, which matches the token used in
     * removeMenuItemDelayed.
     */
    override fun cancelPending(menu: MenuBuilder, item: MenuItem) {
        (target as CascadingPopup).handler.removeCallbacksAndMessages(menu)
    }

    /**
     * Returns whole days since the current counter's start date. TimeUnit.convert truncates, so 36
     * hours gives 1. A stopped goal gives -1, and a missing goal is reported and gives 0. A null
     * counter or start date throws.
     */
    fun daysSinceGoalStart(goalId: Int): Int {
        val database = target as AppDatabase
        val goal = database.goalDao().getGoal(goalId)
        if (goal != null) {
            if (!goal.stopped) {
                val counter: Counter? = database.counterDao().getCounter(goal.currentCounterId)
                val now = Calendar.getInstance().time
                return TimeUnit.DAYS.convert(now.time - counter!!.startDate!!.time, TimeUnit.MILLISECONDS).toInt()
            } else return -1
        } else {
            Helpers.report("Goal was not found to go to counter history screen")
        }
        return 0
    }

    /**
     * Runs the query on the database implementation and casts the result. A result of any other
     * type throws ClassCastException.
     */
    fun getCurrentGoalWithCounters(): GoalWithCounters {
        val database = target as AppDatabase_Impl
        return DbUtil.performBlocking(database, true, false, GoalQueries(12, this)) as GoalWithCounters
    }

    /**
     * The value passed in is not read. Success just finishes the task of the TaskSource held in
     * the holder.
     */
    override fun onSuccess(o: Any?) {
        val source = (target as TaggedHolder).value as TaskSource
        source.task.finish()
    }

    /**
     * Does the same as getCurrentGoalWithCounters but for one goal id, with the same cast on the
     * result.
     */
    fun getGoalWithCounters(goalId: Int): GoalWithCounters {
        val database = target as AppDatabase_Impl
        return DbUtil.performBlocking(database, true, false, GoalCounterQuery(goalId, 9, this)) as GoalWithCounters
    }

    @Throws(IOException::class)
    fun restoreDB() : Boolean {
        val manager = AppDatabase.manager
        val context: Context = target as Application
        if (manager.backupDatabase(context)) {
            if (AppDatabaseHelper.deleteDatabaseFolder(context)) {
                // Closes and clears the singleton before copying, so no open connection stays tied
                // to the deleted files. The next getInstance builds a fresh one.
                if (AppDatabase.instance != null) {
                    manager.getInstance(context)?.close()
                    AppDatabase.instance = null
                }
                val userDB = File(Helpers.join(context.cacheDir.canonicalPath, "/userBackup"), "DWADatabase.db")
                val userDBshm = File(userDB.parent, "DWADatabase.db-shm")
                val userDBwal = File(userDB.parent, "DWADatabase.db-wal")
                val fileDatabasePath = File(Helpers.join(context.applicationInfo.dataDir, "/databases"))
                val appDB = File(fileDatabasePath, "DWADatabase.db")
                val appDBshm = File(appDB.parent, "DWADatabase.db-shm")
                val appDBwal = File(appDB.parent, "DWADatabase.db-wal")
                // The main file is always copied. The -shm and -wal companions are copied only if
                // they exist. Any exception here returns false and leaves the user backup in
                // place.
                try {
                    FileTools(1).let {
                        FileTools.copy(it, userDB, appDB)
                        if (userDBshm.exists()) FileTools.copy(it, userDBshm, appDBshm)
                        if (userDBwal.exists()) FileTools.copy(it, userDBwal, appDBwal)
                    }
                } catch (ex: Exception) {
                    Log.e("AppDatabase", "Error performing restoreDB method.", ex)
                    return false
                }
                Log.d("AppDatabase", "restoreDBs: cleaning user backup files...")
                // The user backup is removed only after every copy has succeeded.
                AppDatabaseHelper.cleanUserBackup(context)
                Log.d("AppDatabase", "restoreDB: Job done.")
                return true
            } else { Log.e("AppDatabase", "Database folder couldn't be deleted. Restore operation can't continue.") }
            return false
        } else { Log.e("AppDatabase", "Database backup couldn't be done.") }
        return false
    }

    @Throws(IOException::class)
    fun rollbackDB() : Boolean {
        val manager = AppDatabase.manager
        val context: Context = target as Application
        if (AppDatabase.instance != null) {
            manager.getInstance(context)?.close()
            AppDatabase.instance = null
        }
        val rollbackDB = File(context.cacheDir.canonicalPath, "DWADatabase.db")
        val rollbackDBshm = File(rollbackDB.parent, "DWADatabase.db-shm")
        val rollbackDBwal = File(rollbackDB.parent, "DWADatabase.db-wal")
        val fileDatabasePath = File(Helpers.join(context.applicationInfo.dataDir, "/databases"))
        val appDB = File(fileDatabasePath, "DWADatabase.db")
        val appDBshm = File(appDB.parent, "DWADatabase.db-shm")
        val appDBwal = File(appDB.parent, "DWADatabase.db-wal")
        // A copy exception is logged and returns false, and earlier copies are not undone.
        try {
            FileTools(1).let {
                FileTools.copy(it, rollbackDB, appDB)
                if (rollbackDBshm.exists()) FileTools.copy(it, rollbackDBshm, appDBshm)
                if (rollbackDBwal.exists()) FileTools.copy(it, rollbackDBwal, appDBwal)
            }
            Log.d("AppDatabase", "rollbackDB: Job done.")
        } catch (ex: Exception) {
            Log.e("AppDatabase", "Error performing rollbackDB method.", ex)
            return false
        }
        return true
    }

    @Throws(IOException::class)
    fun saveUserBackup(uri: Uri) : Boolean {
        val context: Context = target as Application
        AppDatabaseHelper.cleanUserBackup(context)
        val userBackupPath = Helpers.join(context.cacheDir.canonicalPath, "/userBackup")
        val userBackup = File(userBackupPath).also { if (!it.exists()) it.mkdir() }
        val hasFileProviderUri = when {
            // For a document URI, the flags column decides. From API N on, the virtual-document
            // flag is tested; on older versions FileTools.needsCopy decides. An empty cursor gives
            // flags 0.
            DocumentsContract.isDocumentUri(context, uri) -> {
                val cursor: Cursor = context.contentResolver.query(uri, arrayOf(DocumentsContract.Document.COLUMN_FLAGS), null, null, null)!!
                val flags: Int = if(cursor.moveToFirst()) { cursor.getInt(0) } else 0
                cursor.close()
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) { FileTools.needsCopy(uri)
                } else { (flags and DocumentsContract.Document.FLAG_VIRTUAL_DOCUMENT) != 0 }
            }
            else -> false
        }

        // Virtual or copy-needing URIs are copied into virtualFiles. The path is then rewritten by
        // replacing "/root_path/" with "/".
        val file: File? = if (hasFileProviderUri || FileTools.needsCopy(uri)) {
            val virtualFilePath = "${context.cacheDir.canonicalPath}/userBackup/virtualFiles"
            FileTools.copyFromUri(context, uri, virtualFilePath)?.let {
                File(StringOps.replace(it.canonicalPath, "/root_path/", "/"))
            }
        } else {
            // Otherwise the URI path itself, with the same rewrite, is used if that file exists.
            // If not, the method falls back to the virtualFiles copy. A URI with no path gives
            // null.
            val fileProviderPath = uri.path?.let{
                StringOps.replace(it, "/root_path/", "/") }
            if (fileProviderPath != null) {
                val possibleFile = File(fileProviderPath)
                when {
                    possibleFile.exists() -> possibleFile
                    else -> {
                        val virtualFilePath = "${context.cacheDir.canonicalPath}/userBackup/virtualFiles"
                        FileTools.copyFromUri(context, uri, virtualFilePath)?.let {
                            File(StringOps.replace(it.canonicalPath, "/root_path/", "/"))
                        } // File is virtual. Copy it into the cache.
                    }
                }
            } else null
        }
        // The bytes written always come from the URI's own stream. The resolved file only supplies
        // the output name, and a file of that name is deleted first.
        context.contentResolver.openInputStream(uri).use { inputStream ->
            if (file != null && inputStream != null) {
                Log.d("AppDatabase", "saveUserBackup: Preparing to copy userBK files to $userBackupPath")
                val toFile = File(userBackupPath, file.name).also {
                    if (it.exists()) it.delete()
                }
                // SAVE BACKUP
                val bytes = inputStream.readBytes()
                FileOutputStream(toFile).use {
                    it.write(bytes)
                    inputStream.close(); it.close()
                }
            } else {
                Log.e("AppDatabase", "saveUserBackup: File is null. Check getFileFromUri method. $file")
            }
        }
        // UNZIP
        val files: Array<File>? = AppDatabaseHelper.listFiles(context.cacheDir.canonicalPath + "/userBackup") // Get all possible backups/zips found.
        // Only files[0] is opened as the archive, and entries are extracted into userBackup.
        if (files != null) {
            val path = Helpers.join(context.cacheDir.canonicalPath, "/userBackup")
            val zip = files[0]
            val destination = File(path)
            if (!destination.exists()) destination.mkdir()

            var zis: ZipInputStream? = null
            try {
                val fis = FileInputStream(zip)
                zis = ZipInputStream(fis)
                var zipEntry: ZipEntry? = zis.nextEntry
                while (zipEntry != null) {
                    // For a file entry, the entry path is split into a root and segments, as is
                    // the destination. The entry is allowed only if the roots match and the
                    // destination's segments form a prefix of the entry's segments.
                    if (!zipEntry.isDirectory) {
                        // Guard against zip path traversal.
                        // 1. Extract the destination path
                        val fileZip = File(destination.canonicalPath, zipEntry.name)
                        val destinationPath = File(destination.canonicalPath)
                        // 2. Canonicalize paths and validate if they're a safe path
                        val zipParts = PathTools.split(fileZip)
                        val canonFileZip = zipParts.segments as List<*>
                        val destinationParts = PathTools.split(destinationPath)
                        val canonDestinationPath = destinationParts.segments as List<*>
                        if (zipParts.root != destinationParts.root
                            || canonFileZip.size < canonDestinationPath.size
                            || !canonFileZip
                                .subList(0, canonDestinationPath.size)
                                .equals(canonDestinationPath)
                        ) {
                            throw SecurityException("Zip Path Traversal Vulnerability")
                        }
                        val newFile = fileZip
                        // 3. Create a file inside the directory and copy data
                        FileOutputStream(newFile).use { fos ->
                            var byte: Int = zis.read()
                            // Copies one byte at a time. ZipInputStream.read returns -1 at the end
                            // of the current entry, so the loop stops there.
                            while (byte != -1) { fos.write(byte); byte = zis.read() }
                            zis.closeEntry(); fos.close()
                        }
                    } else {
                        // Guard against zip path traversal.
                        val dir = File(destination.canonicalPath, zipEntry.name)
                        // For a directory entry, canonicalPath resolves "..". For example,
                        // "../other" under /cache/userBackup becomes /cache/other, which fails the
                        // prefix test.
                        if (!StringOps.startsWith(dir.canonicalPath, destination.canonicalPath)) {
                            throw SecurityException("Zip Path Traversal Vulnerability")
                        }
                        // Create the directory if it doesn't exist yet
                        if (!dir.exists()) dir.mkdir()
                    }
                    zipEntry = zis.nextEntry
                }
                zis.close()
                Log.d("FileUtils", "unzip: Job done.")
            } catch (ex: Exception) {
                Log.e("FileUtils", "Error on unzip method.", ex)
            } finally {
                zis?.close()
            }
        }
        val userDBs = Helpers.join(context.cacheDir.canonicalPath, "/userBackup").let { parent ->
            arrayOf(File(parent, "DWADatabase.db"), File(parent, "DWADatabase.db-shm"),
                File(parent, "DWADatabase.db-wal"))
        }
         // Only the main database file decides the result. The -shm and -wal entries in the array
         // are not checked.
         return userDBs[0].exists()
    }

    /**
     * Compares the current time with the stored timeout. When it has passed, the method marks a
     * session as pending, but starts it only while this process reports foreground importance.
     * Otherwise the flag stays set for a later updateSessionTime to act on.
     */
    fun onAppForeground() {
        val tracker = target as SessionTracker
        tracker.checkThread()
        val service = tracker.service
        val store = service.prefs
        AnalyticsService.checkPrefs(store)
        if (store.hasTimedOut(System.currentTimeMillis())) {
            AnalyticsService.checkPrefs(store)
            store.pendingSession.set(true)
            val info = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(info)

            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                val log = service.log
                AnalyticsService.checkLog(log)
                log.debug.log("Detected application was in foreground")
                startSession(System.currentTimeMillis())
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun toString(): String {
        // Kind 4 encodes the settings map as "1" followed by one code per SettingKey in
        // declaration order. A key with no entry adds UNSET's code, so the length depends only on
        // the number of keys.
        when (kind) {
            4 -> {
                val sb = StringBuilder("1")
                for (key in SettingKey.values()) {
                    val source = (target as EnumMap<SettingKey, SettingSource?>)[key] ?: SettingSource.UNSET
                    sb.append(source.code)
                }
                return sb.toString()
            }
        }
        return super.toString()
    }

    /**
     * True only when Android allows DEBUG logging for the log's tag.
     */
    fun isDebugLogging(): Boolean {
        val service = target as AnalyticsService
        val log = service.log; AnalyticsService.checkLog(log)
        return Log.isLoggable(log.getLogTag(), Log.DEBUG)
    }

    /**
     * If the timestamp is past the timeout, marks a session as pending and refreshes the
     * controller. Then it always stores the timestamp as last activity. A pending flag, whether
     * set here or earlier, starts a session at that timestamp.
     */
    fun updateSessionTime(timestamp: Long) {
        val tracker = target as SessionTracker
        tracker.checkThread()
        tracker.checkState()
        val service = tracker.service
        val store = service.prefs
        AnalyticsService.checkPrefs(store)
        if (store.hasTimedOut(timestamp)) {
            AnalyticsService.checkPrefs(store)
            store.pendingSession.set(true)
            service.controller().refresh()
        }
        AnalyticsService.checkPrefs(store)
        store.lastActivity.set(timestamp)
        if (store.pendingSession.get()) {
            startSession(timestamp)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun setConsentStatus(key: SettingKey?, code: Int) {
        // Maps each code to a source. Both -20 and 0 give API, and any unlisted code gives UNSET.
        // A null key throws through the !!.
        val source: SettingSource = when (code) {
            30 -> SettingSource.INITIALIZATION
            -20 -> SettingSource.API
            0 -> SettingSource.API
            -30 -> SettingSource.TCF
            -10 -> SettingSource.MANIFEST
            else -> SettingSource.UNSET
        }
        (target as EnumMap<SettingKey, SettingSource>)[key!!] = source
    }

    fun startSession(timestamp: Long) {
        val tracker = target as SessionTracker
        tracker.checkThread()
        val service = tracker.service
        // Nothing is recorded or cleared while the service is disabled, so a pending flag stays
        // set.
        if (service.isEnabled()) {

            // STEP 1: CREATE THE SESSION
            val store = service.prefs
            AnalyticsService.checkPrefs(store)
            store.lastActivity.set(timestamp)
            // The elapsed realtime clock is read only for the debug log. The session itself is
            // keyed by the timestamp passed in.
            val elapsed = SystemClock.elapsedRealtime()
            val log = service.log
            AnalyticsService.checkLog(log)
            log.debug.logValue(elapsed, "Session started, time")
            val recorder = service.recorder

            // STEP 1.1: CALCULATE SESSION_ID
            val sessionId = timestamp / 1000
            val boxedId: Long? = sessionId
            AnalyticsService.checkRecorder(recorder)
            recorder.recordProperty(timestamp, boxedId, "auto", "_sid")
            AnalyticsService.checkPrefs(store)
            store.sessionId.set(sessionId)
            // Clears the pending flag, so the next updateSessionTime starts no second session
            // unless a timeout sets the flag again.
            store.pendingSession.set(false)
            val bundle = Bundle()
            bundle.putLong("_sid", sessionId)

            // STEP 1.2: LOG SESSION START EVENT
            AnalyticsService.checkRecorder(recorder)
            recorder.recordEvent("auto", "_s", bundle, timestamp)
            val referrer = store.referrer.get()
            // The _ssr event is logged only for a non-empty stored referrer, which it carries
            // under _ffr.
            if (!TextUtils.isEmpty(referrer)) {
                val referrerBundle = Bundle()
                referrerBundle.putString("_ffr", referrer)
                AnalyticsService.checkRecorder(recorder)
                recorder.recordEvent("auto", "_ssr", referrerBundle, timestamp)
            }
        }
    }

    /**
     * Overwrites any source already stored for the key. The target must be the EnumMap made by the
     * kind 4 constructors.
     */
    @Suppress("UNCHECKED_CAST")
    fun putConsent(key: SettingKey, source: SettingSource) {
        (target as EnumMap<SettingKey, SettingSource>)[key] = source
    }
}
