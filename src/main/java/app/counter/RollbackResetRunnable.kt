/*
 * In mode 1, undoes a goal's last counter reset. It looks up one counter with query kind 0 from
 * the goal's current counter id and another with kind 1 from the current counter's id, points the
 * goal back at the first, reopens that counter, deletes the current one and logs an analytics
 * event with the device's region. Database reads and writes go through performBlocking with query
 * and action objects on the goal's CounterDao. Mode 0 only forwards index to an IndexHandler, and
 * in mode 1 index is the goal id.
 */
package app.counter

import android.os.Build
import android.util.Log
import analytics.AnalyticsLogger
import app.tasks.LocaleCompat
import app.counter.database.DetailRepository
import app.counter.database.CounterAction
import app.counter.database.CounterQuery
import androidx.room.util.performBlocking
import app.text.trimText
import java.util.Locale
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase_Impl
import tech.torbevik.dwa.app.architecture.model.room.entities.Counter

/**
 * The mode selects the work: 1 rolls back a goal's counter reset, 0 passes index to an
 * IndexHandler, and any other mode does nothing. Target must be of the matching type
 * or the cast throws.
 */
class RollbackResetRunnable(
    val index: Int,
    val mode: Int,
    val target: Any
) : Runnable {

    /**
     * All mode 1 work runs on the calling thread, because each performBlocking call waits for its
     * result.
     */
    override fun run() {
        when (mode) {
            1 -> {
                val repository = target as DetailRepository
                val db = repository.database
                val context = repository.application
                val goalId = index

                // When no goal has this id, the run ends with no change and no log.
                val goal = db.goalDao().getGoal(goalId)
                if (goal != null) {
                    val previousDao = db.counterDao()
                    // Query kind 0 looks up the earlier counter. If none exists, nothing is
                    // changed and only a debug line is logged.
                    val oldCounter = performBlocking(
                        previousDao.database as AppDatabase_Impl,
                        true,
                        false,
                        CounterQuery(previousDao, goalId, goal.currentCounterId, 0)
                    ) as Counter?
                    if (oldCounter != null) {
                        // The goal's current counter must exist, or !! throws.
                        val currentCounter = db.counterDao().getCounter(goal.currentCounterId)!!
                        // The kind-1 lookup must find a row, or the !! below throws.
                        val nextDao = db.counterDao()
                        val newCounter = (performBlocking(
                            nextDao.database as AppDatabase_Impl,
                            true,
                            false,
                            CounterQuery(nextDao, goalId, currentCounter.id, 1)
                        ) as Counter?)!!

                        //todo: CANCEL(DELETE_OLD_COUNTER)x
                        goal.currentCounterId = oldCounter.id
                        // The goal points at the old counter again and keeps the new one as
                        // resetCounterId; paused and startDate follow the restored counter.
                        goal.recordCounterId = newCounter.id
                        // So far the goal is changed only in memory; nothing is saved until the
                        // update call below.
                        goal.paused = oldCounter.paused

                        //todo: update_goal
                        db.goalDao().update(goal)

                        //todo: RESTORE_OLD_COUNTER/CANCEL(DELETE_RESTORE_COUNTER)
                        oldCounter.endComment = null
                        // Clears the end data and count so the old counter reads as running again.
                        oldCounter.endDate = null
                        oldCounter.counter = 0
                        // record is cleared too, so the reopened counter is no longer marked as a
                        // record.
                        oldCounter.record = false

                        //todo: update_counter
                        db.counterDao().update(oldCounter)
                        //todo:delete_counter
                        val deleteDao = db.counterDao()
                        // The current counter is deleted last, after the goal has been moved back
                        // to the old counter, so the goal never points at a deleted row.
                        performBlocking(
                            deleteDao.database as AppDatabase_Impl,
                            false,
                            true,
                            CounterAction(deleteDao, currentCounter, 2)
                        ) as Int
                        // API 24+ uses the first configured locale. Older versions read the single
                        // locale and fall back to "Unknown" if that throws.
                        val region = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            val locale: Locale = LocaleCompat.getPrimaryLocale(context.resources.configuration.locales)
                            // displayCountry gives the region name in the default locale's
                            // language and is empty when the locale has no country. For example,
                            // fr_FR with an English default gives "France".
                            locale.displayCountry
                        } else {
                            var tempRegion = "Unknown"
                            try {
                                // Configuration.locale is the single locale field read on versions
                                // without locale lists.
                                val locale = context.resources.configuration.locale
                                tempRegion = locale.displayCountry
                            } catch (ex: Exception) {
                            }
                            tempRegion
                        }
                        // For example: "(#1)=U:France, T:" plus the trimmed comment. A null
                        // comment is sent as empty.
                        AnalyticsLogger(context, 0)
                            .log(
                                "ACTION_Rollback_Counter",
                                "(#1)=U:" + region + ", T:" + trimText(
                                    goal.title ?: ""
                                ).toString()
                            )
                    } else Log.d("DetailRepository", "(rollbackReset): No previous counter to delete")
                }
            }

            0 -> (target as IndexHandler).handle(index)

        }
    }
}
