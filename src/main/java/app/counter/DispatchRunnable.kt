package app.counter

import analytics.AnalyticsLogger
import android.app.Activity
import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Handler
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import billing.BillingOutcome
import channels.UpdateChannelScope
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.crashlytics.internal.metadata.UserMetadata
import com.google.firebase.perf.config.DeviceCacheManager
import com.google.firebase.perf.metrics.AppStartTrace
import com.google.firebase.perf.v1.TraceMetric
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.`RemoteConfigKt$configUpdates$1$registration$1`
import androidx.room.RoomDatabase as BaseDatabase
import toasts.ToastHelper
import crash.CrashReporter
import app.counter.database.GoalCounterQuery as EntityIdQuery
import app.counter.database.GoalQueries as FixedQuery
import app.counter.database.DeleteUpdateTask as TermRecordQuery
import app.counter.database.GoalRepository
import dwa.database.AppDatabaseHelper
import app.detail.MainActivityCallback as MainUpdate
import app.executor.SerialExecutor as SequentialExecutor
import helpers.DbUtil
import java.io.File
import java.net.URLConnection
import logging.ErrorLogger as ErrorReporter
import tech.torbevik.dwa.app.architecture.model.room.entities.Goal as Record
import premium.ProStatus
import app.purchase.PurchaseUiTask as DelayedActivityTask
import callbacks.ProPackStatusCallback as PurchaseResult
import androidx.core.app.JobIntentService as TaskScheduler
import tech.torbevik.dwa.R
import tech.torbevik.dwa.app.Application
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase_Impl
import tech.torbevik.dwa.app.architecture.ui.BackupRestoreActivity
import tech.torbevik.dwa.app.architecture.ui.DetailActivity
import tech.torbevik.dwa.app.architecture.ui.MainActivity
import tech.torbevik.dwa.app.architecture.ui.purchase.PurchaseActivity
import tech.torbevik.dwa.library.fcm.FcmRegistrationIntentService
import toast.Toaster

/**
 * Runs one of several actions chosen by code. The types of first and second depend on code, and a
 * mismatch fails with a ClassCastException when run.
 */
class DispatchRunnable(
    val first: Any?,
    val code: Int,
    val second: Any?,
) : Runnable {
    override fun run() {
        when (code) {
            15 -> {
                val jobService = first as JobInfoSchedulerService
                val jobParameters = second as JobParameters
                // false tells the scheduler not to reschedule this job.
                jobService.jobFinished(jobParameters, false)
            }
            14 -> {
                PurchaseActivity.checkProPackBought(first as PurchaseActivity, second as PurchaseResult)
            }
            // Response code 0 is success. first is the outcome and second the activity.
            13 -> {
                val outcome = first as BillingOutcome
                val purchaseActivity = second as PurchaseActivity
                val responseCode: Int = outcome.responseCode
                if (responseCode == 0) {
                    Log.d("PurchaseActivity", "AllowMultiplePurchases success, responseCode: $responseCode")
                    AnalyticsLogger(purchaseActivity, 0).logEvent("ACTION_GET_PRO_Purchase_OK")
                    ProStatus.activate(purchaseActivity)
                    val str = purchaseActivity.getString(R.string.success_allow_multiple_purchases)
                    val activity = Application.currentActivity
                    // The toast is dropped when there is no current activity or it is finishing.
                    // It is shown through code 1 on that activity's UI thread.
                    if (activity != null && !activity.isFinishing) {
                        try {
                            activity.runOnUiThread(DispatchRunnable(activity, 1, str))
                        } catch (e: Exception) {
                            ErrorReporter.logError("Error to show toast in main thread (#2): ", e.message, "Toaster", e)
                        }
                    }

                    val serviceClass = FcmRegistrationIntentService::class.java
                    val intent = Intent()
                    TaskScheduler.enqueueWork(purchaseActivity, serviceClass, 2, intent)
                    // Handler() binds to the looper of the calling thread, so this must run on a
                    // thread that has one. The task is delayed 1500 ms.
                    Handler().postDelayed(DelayedActivityTask(purchaseActivity, 1), 1500L)
                } else {
                    Log.d("PurchaseActivity", "Can't allowMultiplePurchases, responseCode: $responseCode")
                    CrashReporter.recordException(Exception("acknowledgePurchase FAIL : " + outcome.responseCode))
                }
            }
            // scheduleNext is in finally, so the executor moves on even if the task throws. The
            // exception still propagates.
            12 -> {
                val executor = first as SequentialExecutor
                val runnable = second as Runnable
                try {
                    runnable.run()
                } finally {
                    executor.scheduleNext()
                }
            }
            11 -> {
                val scope = first as UpdateChannelScope
                val configUpdate = second as ConfigUpdate
                `RemoteConfigKt$configUpdates$1$registration$1`.a(scope, configUpdate)
            }
            10 -> {
                val appStartTrace = first as AppStartTrace
                val builder = second as TraceMetric.Builder
                AppStartTrace.b(appStartTrace, builder)
            }
            9 -> {
                val deviceCacheManager = first as DeviceCacheManager
                val context = second as Context
                DeviceCacheManager.a(deviceCacheManager, context)
            }
            8 -> {
                val userMetadata = first as UserMetadata
                val list = second as List<*>
                UserMetadata.b(userMetadata, list)
            }
            7 -> {
                MainActivity.applyUpdate(first as MainActivity, second as MainUpdate)
            }
            6 -> {
                val outcome = first as BillingOutcome
                val activity = second as MainActivity
                val responseCode: Int = outcome.responseCode
                if (responseCode == 0) {
                    Log.d("MainActivity", "AllowMultiplePurchases success, responseCode: $responseCode")
                    // Success here mirrors code 13 but logs a different event and finishes by
                    // updating the action button.
                    AnalyticsLogger(activity, 0).logEvent("ACTION_GET_PRO_MAIN_PurchaseOK")
                    ProStatus.activate(activity)
                    val str = activity.getString(R.string.success_allow_multiple_purchases)
                    val current = Application.currentActivity
                    if (current != null && !current.isFinishing) {
                        try {
                            current.runOnUiThread(DispatchRunnable(current, 1, str))
                        } catch (e: Exception) {
                            ErrorReporter.logError("Error to show toast in main thread (#2): ", e.message, "Toaster", e)
                        }
                    }

                    val binding = activity.binding
                    (binding.actionButton as FloatingActionButton).show()
                } else {
                    Log.d("MainActivity", "Can't allowMultiplePurchases, responseCode: $responseCode")
                    CrashReporter.recordException(Exception("acknowledgePurchase FAIL : " + outcome.responseCode))
                }
            }
            5 -> {
                DetailActivity.checkProPackBought(first as DetailActivity, second as PurchaseResult)
            }

            4 -> {
                val outcome = first as BillingOutcome
                val purchaseActivity = second as DetailActivity
                val responseCode: Int = outcome.responseCode
                if (responseCode == 0) {
                    Log.d("DetailActivity", "AllowMultiplePurchases success, responseCode: $responseCode")
                    AnalyticsLogger(purchaseActivity, 0).logEvent("ACTION_GET_PRO_Purchase_OK")
                    ProStatus.activate(purchaseActivity)
                    val str = purchaseActivity.getString(R.string.success_allow_multiple_purchases)
                    val activity = Application.currentActivity
                    if (activity != null && !activity.isFinishing) {
                        try {
                            activity.runOnUiThread(DispatchRunnable(activity, 1, str))
                        } catch (e: Exception) {
                            ErrorReporter.logError("Error to show toast in main thread (#2): ", e.message, "Toaster", e)
                        }
                    }

                    // Reopens the detail screen and then finishes the current one.
                    purchaseActivity.startActivity(Intent(purchaseActivity, DetailActivity::class.java))
                    purchaseActivity.finish()
                } else {
                    Log.d("DetailActivity", "Can't allowMultiplePurchases, responseCode: $responseCode")
                    CrashReporter.recordException(Exception("acknowledgePurchase FAIL : " + outcome.responseCode))
                }
            }
            3 -> {
                // first tells whether preparing the backup succeeded, and second is the screen to
                // report to.
                val succeeded = first as Boolean
                val activity = second as BackupRestoreActivity
                if (succeeded) {
                    val message = activity.getString(R.string.preparing_backup_label)
                    ToastHelper.showToast(Application.currentActivity, message)

                    val backupRestoreViewModel = activity.backupRestoreViewModel
                    val canonicalPath = (backupRestoreViewModel.backupManager.target as android.app.Application)
                        .cacheDir.canonicalPath
                    val files: Array<File>? = AppDatabaseHelper.listBackupFiles(canonicalPath)
                    val file = files?.firstOrNull()
                    // No file found means the backup is reported as failed. Otherwise the first
                    // listed file is shared.
                    if (file == null) {
                        Log.e("BackupRestoreActivity", "Backup file was not found!")
                        val string = activity.getString(R.string.failed_to_backup_the_database)
                        ToastHelper.showToast(Application.currentActivity, string)
                    } else {
                        val intent = Intent("android.intent.action.SEND")
                        intent.type = URLConnection.guessContentTypeFromName(file.name)
                        intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(activity, activity.packageName + ".provider", file))
                        // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, which lets the chosen
                        // app read the shared content URI.
                        intent.addFlags(1)
                        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.backup_share_intent_title)))
                    }
                } else {
                    val message = activity.getString(R.string.failed_to_backup_the_database)
                    val current = Application.currentActivity
                    if (current != null && !current.isFinishing) {
                        try {
                            current.runOnUiThread(DispatchRunnable(current, 1, message))
                        } catch (e: Exception) {
                            ErrorReporter.logError("Error to show toast in main thread (#2): ", e.message, "Toaster", e)
                        }
                    }
                }
                // Loading is cleared on both the success and failure paths.
                activity.setLoading(false)
            }
            2 -> {
                val holder = first as GoalRepository
                val record = second as Record
                val purchasesModel = holder.database.notificationDao()
                val id = record.id
                // The five blocking queries run one after another in this order. The first four
                // are built from the record, and the last is a fixed query.
                DbUtil.performBlocking(purchasesModel.database as BaseDatabase, false, true, EntityIdQuery(id, 7)) as Int
                val purchaseDao = holder.database.historyDao()
                val purchaseId = record.id
                DbUtil.performBlocking(purchaseDao.database as AppDatabase_Impl, false, true, EntityIdQuery(purchaseId, 4)) as Int
                val gradeDao = holder.database.counterDao()
                val gradeId = record.id
                DbUtil.performBlocking(gradeDao.database as AppDatabase_Impl, false, true, EntityIdQuery(gradeId, 2))
                val termDao = holder.database.goalDao()
                DbUtil.performBlocking(termDao.database as AppDatabase_Impl, false, true, TermRecordQuery(termDao, record, 0))
                DbUtil.performBlocking(holder.database.counterDao().database as AppDatabase_Impl, false, true, FixedQuery(0)) as Int
            }
            1 -> {
                val activity = first as Activity
                val str = second as String
                try {
                    // The previous toast is cancelled first so messages replace each other instead
                    // of queueing. Duration 1 is Toast.LENGTH_LONG.
                    val toast = Toaster.currentToast
                    if (toast != null) {
                        toast.cancel()
                        Toaster.currentToast = null
                    }
                    val makeText = Toast.makeText(activity, str, 1)
                    Toaster.currentToast = makeText
                    makeText.show()
                } catch (e: Exception) {
                    ErrorReporter.logError("Error to show toast in main thread (#1): ", e.message, "Toaster", e)
                }
            }
            0 -> (first as ResourceHelper).onFontRetrieved(second as Typeface)
            else -> {
                val runnable = first as Runnable
                val executor = second as SequentialExecutor
                try {
                    runnable.run()
                } finally {
                    executor.scheduleNext()
                }
            }
        }
    }
}
