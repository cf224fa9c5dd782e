/*
 * Creates a new goal with its first counter and first history row. The counter is inserted first,
 * because the goal stores its id as both the current and the record counter. The goal is inserted
 * next, so its generated id can go into the history row. It is then written back into the counter,
 * which had no goal id when it was inserted.
 */
package app.goal.actions

import android.app.Application
import app.counter.database.CounterAction
import app.counter.database.DeleteUpdateTask
import app.counter.database.InsertTask
import tech.torbevik.dwa.app.architecture.model.room.entities.GameLevelHistory
import tech.torbevik.dwa.app.architecture.model.room.entities.Goal
import storage.DbUtil
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase_Impl
import tech.torbevik.dwa.app.architecture.model.room.entities.Counter

class GoalCounterInserter(application: Application, kind: Int) {
    @JvmField
    val database: AppDatabase = AppDatabase.getInstance(application)!!

    /** Starts a goal with its first counter (StartGoalTask's name for insertCounterGoal). */
    fun startGoal(goal: Goal, counter: Counter) = insertCounterGoal(goal, counter)

    fun insertCounterGoal(goal: Goal, counter: Counter) {
        val db = database
        val counterDao = db.counterDao()
        // The insert returns the new row id as a Long, which is narrowed to Int.
        val counterId = (DbUtil.execute(counterDao.db as AppDatabase_Impl, false, true, CounterAction(counterDao, counter, 1)) as Long).toInt()
        goal.currentCounterId = counterId
        goal.recordCounterId = counterId
        val goalDao = db.goalDao()
        val goalId = (DbUtil.execute(goalDao.db as AppDatabase_Impl, false, true, DeleteUpdateTask(goalDao, goal, 1)) as Long).toInt()
        val historyDao = db.historyDao()
        // The history row pairs the new goal and counter ids and starts at the goal's startDate.
        val history = GameLevelHistory(goalId, counterId, 1, goal.startDate)
        DbUtil.execute(historyDao.db as AppDatabase_Impl, false, true, InsertTask(historyDao, history, 0))
        // The counter is read back by id and updated, because its goalId couldn't be known before
        // the goal was inserted.
        val currentCounter = db.counterDao().getCounter(counterId)!!
        currentCounter.goalId = goalId
        db.counterDao().update(currentCounter)
    }
}
