/*
 * Runs one of two jobs picked by kind. With kind 0 it moves a goal's start to the Date in value.
 * It loads the goal, its current counter and a history row fetched through GoalCounterQuery,
 * writes that date into all three, saves them, then logs an analytics event with the device's
 * country and the goal's name. Any other kind hands goalId and value to the delegate of a
 * CallbackHolder payload. payload and value are untyped, so callers must pass the types each
 * branch casts to, or run throws ClassCastException.
 */
package app.goal.actions

import analytics.AnalyticsLogger
import android.app.Application
import android.os.Build
import app.counter.database.DetailRepository
import app.counter.database.GoalCounterQuery
import app.counter.database.InsertTask
import callbacks.CallbackHolder
import listeners.CallbackTarget
import logging.ErrorLogger
import tech.torbevik.dwa.app.architecture.model.room.entities.GameLevelHistory
import storage.DbUtil
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase_Impl
import java.util.Date

class CounterActionTask(
    val goalId: Int,
    val kind: Int,
    val payload: Any,
    val value: Any,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                payload as DetailRepository
                value as Date
                val database = payload.database as AppDatabase
                val application = payload.application as Application
                val item = database.goalDao().getGoal(goalId)
                if (item != null) {
                    // The !! makes a missing current counter throw NullPointerException after the
                    // goal was found.
                    val currentCounter = database.counterDao().getCounter(item.currentCounterId)!!
                    val historyDao = database.historyDao()
                    // The history lookup must find a row too; a null result throws at the !!
                    // before anything is written.
                    val currentHistory = (DbUtil.execute(
                        historyDao.db as AppDatabase_Impl, true, false,
                        GoalCounterQuery(item.id, 3, historyDao)
                    ) as GameLevelHistory?)!!
                    currentCounter.startDate = value
                    item.startDate = value
                    currentHistory.startDate = value
                    item.endDate = value
                    database.counterDao().update(currentCounter)
                    database.goalDao().update(item)
                    val historyUpdateDao = database.historyDao()
                    DbUtil.execute(
                        historyUpdateDao.db as AppDatabase_Impl, false, true,
                        InsertTask(historyUpdateDao, currentHistory, 1)
                    )

                    // Configuration.locales exists from API 24 (N). Older devices read the
                    // deprecated single locale, and any exception there gives "Unknown".
                    val country = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        application.resources.configuration.locales[0].displayCountry
                    } else {
                        try {
                            @Suppress("DEPRECATION")
                            application.resources.configuration.locale.displayCountry
                        } catch (ex: Exception) {
                            "Unknown"
                        }
                    }
                    AnalyticsLogger(application, 0).logEvent(
                        "ACTION_ResetCounter",
                        "(#1)=U:$country, T:${(item.name ?: "").trim()}"
                    )
                } else {
                    ErrorLogger.log("Goal was not found (Reset action #2)")
                }
            }
            else -> {
                payload as CallbackHolder
                (payload.delegate as CallbackTarget).dispatch(goalId, value)
            }
        }
    }
}
