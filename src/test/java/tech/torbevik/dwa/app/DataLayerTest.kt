/*
 * Tests the database, its seeding and the view model tasks directly, without any screens. Each
 * test starts from a deleted database file and a cleared AppDatabase singleton, and closes the
 * connection afterwards. Tasks are invoked on the test thread and the main looper is idled so that
 * LiveData values get posted. await and count read results back through LiveData and through
 * Room's blocking query helper.
 */
package tech.torbevik.dwa.app

import android.app.Application
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.room.util.performBlocking
import app.counter.database.GoalQueries
import app.counter.database.GoalRepository
import app.counter.database.models.GoalWithCounters
import app.viewmodel.CounterLoadTask
import app.viewmodel.ActionTask
import app.viewmodel.MainViewModel
import app.viewmodel.ResetGoalTask
import app.viewmodel.ResetGoalViewModel
import app.viewmodel.StartGoalTask
import androidx.lifecycle.MutableLiveData
import app.counter.database.models.GoalWithStartDate
import app.viewmodel.DeleteGoalViewModel
import app.viewmodel.DetailViewModel
import app.viewmodel.GoalListViewModel
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase
import tech.torbevik.dwa.app.architecture.model.room.entities.Counter
import tech.torbevik.dwa.app.architecture.model.room.entities.GameLevel
import tech.torbevik.dwa.app.architecture.model.room.entities.Goal
import java.util.Calendar
import java.util.Date

/**
 * JUnit makes a new instance for each test, so the application captured below belongs to the test
 * that is running.
 */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun freshDatabase() {
        forgetViewModelFactory()
        AppDatabase.instance = null
        // Deleting the file makes the next getInstance create and seed the database from scratch.
        app.deleteDatabase(AppDatabase.DATABASE_NAME)
    }

    @After
    fun closeDatabase() {
        // closeDatabase is also called in the middle of some tests to force a reopen of the same
        // file.
        AppDatabase.instance?.close()
        AppDatabase.instance = null
    }

    /** The way the screens get their view models: the default factory builds AndroidViewModels from the application. */
    private inline fun <reified T : ViewModel> viewModel(): T = ViewModelProvider.AndroidViewModelFactory.getInstance(app).create(T::class.java)

    /**
     * The result is cast to Int, so a query that returns anything else throws ClassCastException.
     */
    private fun count(db: AppDatabase, query: Int) = performBlocking(db, true, false, GoalQueries(query)) as Int

    private fun <T> await(liveData: LiveData<T>, test: (T?) -> Boolean): T? {
        val observer = androidx.lifecycle.Observer<T> { }
        // The observer does nothing; its only job is to keep the LiveData active so it loads its
        // value.
        liveData.observeForever(observer)
        try {
            // The loop tries up to 500 times with a 10 ms sleep in between, which gives about five
            // seconds plus the time spent idling.
            repeat(500) {
                shadowOf(Looper.getMainLooper()).idle()
                if (test(liveData.value)) return liveData.value
                Thread.sleep(10)
            }
            fail("LiveData never reached the expected value: ${liveData.value}")
            // fail throws AssertionError, so this return is only there to satisfy the compiler.
            return null
        } finally {
            // The observer is removed even when fail throws, so no observer outlives the test.
            liveData.removeObserver(observer)
        }
    }

    /** Starts a goal the way StartGoalTask does (goal stamped now, the counter from the chosen date). */
    private fun startGoal(title: String, startDate: Date, goalTypeId: Int = 1): Goal {
        // The goal is stamped with the current time, while the counter uses the startDate passed
        // in, which can lie in the past.
        val goal = Goal(goalTypeId, 0, 0, title, Calendar.getInstance().time, 30)
        DeleteGoalViewModel(app).goalResetter.insertCounterGoal(goal, Counter(startDate, true, false))
        return goal
    }

    private fun loadDetail(goalId: Int): GoalWithCounters? {
        val viewModel = viewModel<DetailViewModel>()
        CounterLoadTask(viewModel, goalId, 0).invoke()
        // The task posts its result to the main thread, and the idle delivers it before goalState
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        return viewModel.goalState.value as GoalWithCounters?
    }

    @Test
    fun freshDatabaseIsCreatedAndSeededOnce() {
        val db = AppDatabase.getInstance(app)
        // A second call returns the same instance and does not open a second connection.
        assertSame(db, AppDatabase.getInstance(app))
        assertTrue(app.getDatabasePath("DWADatabase.db").exists())
        assertEquals(8, db.openHelper.readableDatabase.version)
        assertEquals(11, count(db, 2))
        assertEquals(2, count(db, 7))
        assertEquals(4, count(db, 8))
        @Suppress("UNCHECKED_CAST")
        val levels = performBlocking(db, true, false, GoalQueries(1)) as List<GameLevel>
        assertEquals("Newbie", levels.first().name)
        assertEquals(365, levels.last().daysCount)

        // Reopening the same file does not seed again: a changed reference row stays as it is.
        db.openHelper.writableDatabase.execSQL("UPDATE GoalType SET Name = 'changed' WHERE Id = 1")
        // This closes the connection but keeps the file, so the reopen below finds the data it
        // already holds.
        closeDatabase()
        val reopened = AppDatabase.getInstance(app)
        val name = reopened.openHelper.readableDatabase.query("SELECT Name FROM GoalType WHERE Id = 1").use {
            it.moveToFirst(); it.getString(0)
        }
        assertEquals("changed", name)
        // The unchanged count shows the reopen added no rows.
        assertEquals(11, count(reopened, 2))
    }

    @Test
    fun startedGoalComesBackWithItsCurrentAndRecordCounters() {
        val goalCount = viewModel<GoalListViewModel>().goals
        // The goal count is first seen as 0, so the later 1 must come from startGoal.
        assertEquals(0, await(goalCount) { it == 0 })

        val start = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -10) }.time
        startGoal("No sugar", start)

        assertEquals(1, await(goalCount) { it == 1 })
        val loaded = loadDetail(0)!!
        assertEquals("No sugar", loaded.goal.title)
        assertEquals(start, loaded.currentCounter.startDate)
        assertEquals(loaded.goal.id, loaded.currentCounter.goalId)
        assertTrue(loaded.currentCounter.record)
        // With a single run, the current counter is also the record counter.
        assertEquals(loaded.currentCounter.id, loaded.recordCounter.id)

        // The repository's list is a separate LiveData and is awaited on its own.
        val listed = await(GoalRepository(app).allGoals) { it?.size == 1 }!!
        assertEquals(start, listed[0].startDate)
        assertEquals("No sugar", listed[0].goal.title)
    }

    @Test
    fun aMissingGoalLoadsAsNothing() {
        AppDatabase.getInstance(app)
        // A fresh database has no goal with id 42, and the load gives null instead of throwing.
        assertNull(loadDetail(42))
    }

    @Test
    fun backupLeavesTheDatabaseCopiesAndOneZipInTheCache() {
        startGoal("Backed up", Date())
        assertTrue(AppDatabase.backupDatabase(app))
        // Two backups in a row still leave exactly one zip in the cache.
        assertTrue(AppDatabase.backupDatabase(app))
        assertTrue(java.io.File(app.cacheDir, "DWADatabase.db").length() > 0)
        // !! fails the test when the listing returns null.
        val zips = dwa.database.AppDatabaseHelper.listBackupFiles(app.cacheDir.canonicalPath)!!
        assertEquals(1, zips.size)
        val names = java.util.zip.ZipFile(zips[0]).use { zip -> zip.entries().toList().map { it.name } }
        assertTrue(names.toString(), "DWADatabase.db" in names)
    }

    @Test
    fun startGoalTaskStoresTheGoalAndReportsAFailedInsert() {
        // Without the goal types the goal breaks its foreign key: the task reports false and stores no goal.
        AppDatabase.getInstance(app).openHelper.writableDatabase.execSQL("DELETE FROM GoalType")
        val failed = MutableLiveData<Boolean>()
        StartGoalTask("No sugar", 30, Date(), DeleteGoalViewModel(app), failed).invoke()
        shadowOf(Looper.getMainLooper()).idle()
        // The failure comes back as false in the LiveData; it is not thrown.
        assertEquals(false, failed.value)
        assertEquals(0, count(AppDatabase.getInstance(app), 3))

        closeDatabase() // the next open seeds the missing goal types again
        val started = MutableLiveData<Boolean>()
        StartGoalTask("No sugar", 30, Date(), DeleteGoalViewModel(app), started).invoke()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, started.value)
        assertEquals("No sugar", loadDetail(0)!!.goal.title)
    }

    @Test
    fun resetGoalTaskClosesTheRunAndStartsANewOne() {
        val start = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -10) }.time
        startGoal("No sugar", start)
        val viewModel = ResetGoalViewModel(app)
        // ResetGoalViewModel gets its loaded goal in resetResult, which the reset task and the
        // asserts below read.
        CounterLoadTask(viewModel, 0, 1).invoke()
        shadowOf(Looper.getMainLooper()).idle()
        val before = viewModel.resetResult.value as GoalWithCounters
        val resetDate = Date()
        val done = MutableLiveData<Boolean>()
        ResetGoalTask(viewModel, resetDate, 10, "slipped", false, done).invoke()
        // The reset runs on the background executor, so the test waits for it there before idling
        // the main looper.
        executors.BackgroundExecutor.executor.submit {}.get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, done.value)

        val after = AppDatabase.getInstance(app).goalWithCountersDao().findById(before.goal.id)!!
        assertTrue(after.currentCounter.id != before.currentCounter.id)
        assertEquals(resetDate, after.currentCounter.startDate)
        // The run that was current before becomes the record, with the 10 passed to the task as
        // its count and the end comment.
        assertEquals(before.currentCounter.id, after.recordCounter.id)
        assertEquals(10, after.recordCounter.counter)
        assertEquals("slipped", after.recordCounter.endComment)
        @Suppress("UNCHECKED_CAST")
        val listed = performBlocking(AppDatabase.getInstance(app), true, false, GoalQueries(9)) as List<GoalWithStartDate>
        assertEquals(resetDate, listed[0].startDate)
        assertEquals(10, listed[0].recordDaysCount)
        // The view model's resetResult is refreshed with the new current counter, not left holding
        // the goal from before the reset.
        assertEquals(after.goal.id, (viewModel.resetResult.value as GoalWithCounters).goal.id)
        assertEquals(resetDate, (viewModel.resetResult.value as GoalWithCounters).currentCounter.startDate)
    }

    @Test
    fun deletingThroughTheMainScreensTaskRemovesTheGoal() {
        startGoal("No sugar", Date())
        startGoal("Walk", Date())
        val main = MainViewModel(app)
        val goals = await(main.goals) { it?.size == 2 }!!
        val db = AppDatabase.getInstance(app).openHelper.writableDatabase
        // This adds a counter that belongs to no goal, which the delete must also remove.
        db.execSQL("INSERT INTO Counter (GoalId, Counter, Record, Paused, Stopped) VALUES (NULL, 3, 0, 0, 0)")
        val deleted = MutableLiveData<Boolean>()
        ActionTask(main, goals.first { it.goal.title == "No sugar" }.goal, deleted).invoke()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, deleted.value)
        assertEquals(listOf("Walk"), await(main.goals) { it?.size == 1 }!!.map { it.goal.title })
        assertEquals(1, count(AppDatabase.getInstance(app), 3))
        // the counters of no goal are cleaned up with it
        assertEquals(0L, db.compileStatement("SELECT COUNT(*) FROM Counter WHERE GoalId IS NULL").simpleQueryForLong())
    }
}
