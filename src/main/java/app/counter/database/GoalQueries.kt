/*
 * Maps a fixed integer selector to one database query, a statement step or a small callback, so
 * one UnaryFunction type can serve for many callers. invoke casts its single argument to whatever
 * the chosen branch needs. Each query helper follows the same sequence: prepare the SQL, resolve
 * every column index by name, step the rows into Goal, Counter, GameLevel or GoalWithStartDate
 * objects, then close the statement in a finally block. The only state is the kind chosen at
 * construction; each call prepares and closes its own statement, so nothing carries over between
 * calls.
 */
package app.counter.database

import androidx.datastore.core.CorruptionException
import tech.torbevik.dwa.app.architecture.model.room.entities.Goal
import tech.torbevik.dwa.app.architecture.model.room.entities.GameLevel
import app.counter.database.models.GoalWithCounters
import app.counter.database.models.GoalWithStartDate
import app.error.IllegalStateError
import app.process.ProcessConfig
import app.session.data.SessionEventData
import app.sqlite.SqlDatabase
import app.sqlite.SqlStatement
import app.util.DatabaseUtil
import util.DateConverter
import app.util.IntList
import androidx.room.util.getColumnIndexOrThrow
import com.google.firebase.sessions.FirebaseSessionsComponent
import kotlin.coroutines.CoroutineContext.Element
import functions.UnaryFunction
import tech.torbevik.dwa.app.architecture.model.room.entities.Counter

/**
 * Query bodies and callbacks, one per value of [kind], run through [invoke].
 */
class GoalQueries(@JvmField val kind: Int) : UnaryFunction {

    /**
     * The second argument is ignored. Only kind is kept.
     */
    constructor(kind: Int, unused: Any?) : this(kind)

    // Dispatches to the query or callback selected by kind.
    override fun invoke(o: Any?): Any? {
        // kind is fixed at construction and picks one branch on every call. Any value outside 0..16
        // falls through to the else branch, so an unknown selector does not fail: it is treated as
        // a statement of ids.
        return when (kind) {
            // Branches 0 to 12 each expect a SqlDatabase. Any other argument type fails with
            // ClassCastException at the cast, before any SQL is prepared, and a null argument
            // fails the same non-null cast.
            0 -> cleanupOrphanedCounters(o as SqlDatabase)
            1 -> getGameLevelsList(o as SqlDatabase)
            2 -> getGameLevelsCount(o as SqlDatabase)
            3 -> getGoalsCount(o as SqlDatabase)
            4 -> getFirstGoalIdSync(o as SqlDatabase)
            5 -> getFirstGoalSync(o as SqlDatabase)
            6 -> getAllActiveUnpausedGoalsSync(o as SqlDatabase)
            7 -> getGoalTypesCount(o as SqlDatabase)
            8 -> getNotificationTypesCount(o as SqlDatabase)
            9 -> getGoalsGroupedByInterval(o as SqlDatabase)
            10 -> getGoalsGroupedByIntervalAll(o as SqlDatabase)
            11 -> getFirstGoalGroupedByIntervalSync(o as SqlDatabase)
            12 -> getGoalByIdWithCounters(o as SqlDatabase)
            13 -> FirebaseSessionsComponent.MainModule.Companion.c(o as CorruptionException)
            14 -> {
                // The safe cast passes through only a SessionEventData. Null or any other
                // Element gives null.
                val event = o as Element?
                if (event is SessionEventData) event else null
            }
            // The cast runs before the throw, so a null or non-ProcessConfig argument fails at the
            // cast instead of raising IllegalStateError.
            15 -> {
                o as ProcessConfig
                // This branch never returns a value. Even a valid ProcessConfig ends in
                // IllegalStateError(0).
                throw IllegalStateError(0)
            }
            // This advances the caller's statement by one row and returns the step result as it
            // is, the same value the while loops in this class use to tell whether a row was
            // produced. The statement is not closed here.
            16 -> (o as SqlStatement).step()
            else -> {
                // The statement is stepped to exhaustion but not closed in this branch, so closing
                // it stays with whoever passed it in.
                val stmt = o as SqlStatement
                val ids = IntList()
                while (stmt.step()) {
                    // Only column 0 is read, and each Long is narrowed with toInt, which keeps the
                    // low 32 bits. For example, 4294967297 becomes 1 and 2147483648 becomes
                    // -2147483648.
                    ids.add(stmt.getLong(0).toInt())
                }
                // An empty result set still reaches here, with an empty IntList.
                DatabaseUtil.build(ids)
            }
        }
    }

    /**
     * Despite the name, the query has no WHERE and no ORDER BY, so it returns whichever joined row
     * SQLite yields first. The inner joins drop any goal whose CurrentCounterId or RecordCounterId
     * matches no Counter row. If no goal has both counters, the result is null.
     */
    private fun getGoalByIdWithCounters(db: SqlDatabase): GoalWithCounters? {
        // Counter is joined twice, and g.* already brings an Id column. The cc_ and rc_ aliases
        // keep the two counters' columns apart from each other and from the goal's, so each name
        // lookup below finds exactly one column.
        val sql = "SELECT g.*, cc.Id AS cc_Id, cc.GoalId AS cc_GoalId, cc.StartDate AS cc_StartDate, cc.EndDate AS cc_EndDate, cc.Counter AS cc_Counter, cc.Record AS cc_Record, cc.EndComment AS cc_EndComment, cc.Paused AS cc_Paused, cc.Stopped AS cc_Stopped, rc.Id AS rc_Id, rc.GoalId AS rc_GoalId, rc.StartDate AS rc_StartDate, rc.EndDate AS rc_EndDate, rc.Counter AS rc_Counter, rc.Record AS rc_Record, rc.EndComment AS rc_EndComment, rc.Paused AS rc_Paused, rc.Stopped AS rc_Stopped FROM Goal g INNER JOIN Counter cc ON g.CurrentCounterId = cc.Id INNER JOIN Counter rc ON g.RecordCounterId = rc.Id LIMIT 1"
        val stmt = db.prepare(sql)
        try {
            // All indices are resolved once before the first step. getColumnIndexOrThrow throws
            // when a name is absent, so a renamed column fails here, before any row is read, and
            // the finally block still closes the statement.
            val goalId = getColumnIndexOrThrow(stmt, "Id")
            val goalCurrentCounterId = getColumnIndexOrThrow(stmt, "CurrentCounterId")
            val goalRecordCounterId = getColumnIndexOrThrow(stmt, "RecordCounterId")
            val goalGoalTypeId = getColumnIndexOrThrow(stmt, "GoalTypeId")
            val goalTitle = getColumnIndexOrThrow(stmt, "Title")
            val goalDescription = getColumnIndexOrThrow(stmt, "Description")
            val goalCreationDate = getColumnIndexOrThrow(stmt, "CreationDate")
            val goalFavorite = getColumnIndexOrThrow(stmt, "Favorite")
            val goalArchived = getColumnIndexOrThrow(stmt, "Archived")
            // The column name is looked up without quotes, even though SQL text elsewhere has to
            // backtick Order because it is a keyword.
            val goalOrder = getColumnIndexOrThrow(stmt, "Order")
            val goalPaused = getColumnIndexOrThrow(stmt, "Paused")
            val goalLastMilestoneNotificationDate = getColumnIndexOrThrow(stmt, "LastMilestoneNotificationDate")
            val goalStopped = getColumnIndexOrThrow(stmt, "Stopped")
            val cc_Id = getColumnIndexOrThrow(stmt, "cc_Id")
            val cc_GoalId = getColumnIndexOrThrow(stmt, "cc_GoalId")
            val cc_StartDate = getColumnIndexOrThrow(stmt, "cc_StartDate")
            val cc_EndDate = getColumnIndexOrThrow(stmt, "cc_EndDate")
            val cc_Counter = getColumnIndexOrThrow(stmt, "cc_Counter")
            val cc_Record = getColumnIndexOrThrow(stmt, "cc_Record")
            val cc_EndComment = getColumnIndexOrThrow(stmt, "cc_EndComment")
            val cc_Paused = getColumnIndexOrThrow(stmt, "cc_Paused")
            val cc_Stopped = getColumnIndexOrThrow(stmt, "cc_Stopped")
            val rc_Id = getColumnIndexOrThrow(stmt, "rc_Id")
            val rc_GoalId = getColumnIndexOrThrow(stmt, "rc_GoalId")
            val rc_StartDate = getColumnIndexOrThrow(stmt, "rc_StartDate")
            val rc_EndDate = getColumnIndexOrThrow(stmt, "rc_EndDate")
            val rc_Counter = getColumnIndexOrThrow(stmt, "rc_Counter")
            val rc_Record = getColumnIndexOrThrow(stmt, "rc_Record")
            val rc_EndComment = getColumnIndexOrThrow(stmt, "rc_EndComment")
            val rc_Paused = getColumnIndexOrThrow(stmt, "rc_Paused")
            val rc_Stopped = getColumnIndexOrThrow(stmt, "rc_Stopped")

            // A false step means the join produced no row, and null is returned without reading
            // any column.
            return if (stmt.step()) {
                // The constructor takes type id, current counter id, record counter id, title,
                // creation date and order, in that order, which differs from the column order. The
                // remaining fields are assigned after construction.
                val goal = Goal(
                    stmt.getLong(goalGoalTypeId).toInt(),
                    stmt.getLong(goalCurrentCounterId).toInt(),
                    stmt.getLong(goalRecordCounterId).toInt(),
                    if (stmt.isNull(goalTitle)) null else stmt.getText(goalTitle),
                    DateConverter.toDate(if (stmt.isNull(goalCreationDate)) null else stmt.getText(goalCreationDate)),
                    stmt.getLong(goalOrder).toInt()
                )
                // Ids are stored as Long and narrowed with toInt, with the same low-32-bit wrap as
                // the id list branch.
                goal.id = stmt.getLong(goalId).toInt()
                goal.description = if (stmt.isNull(goalDescription)) null else stmt.getText(goalDescription)
                // Flags are integer columns. Any nonzero value reads as true, so 0 gives false
                // while 1 or 2 both give true.
                goal.favorite = stmt.getLong(goalFavorite).toInt() != 0
                goal.archived = stmt.getLong(goalArchived).toInt() != 0
                goal.paused = stmt.getLong(goalPaused).toInt() != 0
                // A NULL date column reaches DateConverter.toDate as null instead of text.
                goal.lastMilestoneNotificationDate = DateConverter.toDate(if (stmt.isNull(goalLastMilestoneNotificationDate)) null else stmt.getText(goalLastMilestoneNotificationDate))
                goal.stopped = stmt.getLong(goalStopped).toInt() != 0

                // The Counter constructor takes start date, the Record flag and the Paused flag.
                // Id, goal id, end date, count, comment and Stopped are set afterwards.
                val currentCounter = Counter(
                    DateConverter.toDate(if (stmt.isNull(cc_StartDate)) null else stmt.getText(cc_StartDate)),
                    stmt.getLong(cc_Record).toInt() != 0,
                    stmt.getLong(cc_Paused).toInt() != 0
                )
                currentCounter.id = stmt.getLong(cc_Id).toInt()
                // GoalId is read null-aware because counters without a goal can exist;
                // cleanupOrphanedCounters deletes exactly the rows where it is NULL.
                currentCounter.goalId = if (stmt.isNull(cc_GoalId)) null else stmt.getLong(cc_GoalId).toInt()
                currentCounter.endDate = DateConverter.toDate(if (stmt.isNull(cc_EndDate)) null else stmt.getText(cc_EndDate))
                currentCounter.counter = stmt.getLong(cc_Counter).toInt()
                currentCounter.endComment = if (stmt.isNull(cc_EndComment)) null else stmt.getText(cc_EndComment)
                currentCounter.stopped = stmt.getLong(cc_Stopped).toInt() != 0

                // The record counter is built from the rc_ columns in the same way as the current
                // counter is built from the cc_ columns.
                val recordCounter = Counter(
                    DateConverter.toDate(if (stmt.isNull(rc_StartDate)) null else stmt.getText(rc_StartDate)),
                    stmt.getLong(rc_Record).toInt() != 0,
                    stmt.getLong(rc_Paused).toInt() != 0
                )
                recordCounter.id = stmt.getLong(rc_Id).toInt()
                recordCounter.goalId = if (stmt.isNull(rc_GoalId)) null else stmt.getLong(rc_GoalId).toInt()
                recordCounter.endDate = DateConverter.toDate(if (stmt.isNull(rc_EndDate)) null else stmt.getText(rc_EndDate))
                recordCounter.counter = stmt.getLong(rc_Counter).toInt()
                recordCounter.endComment = if (stmt.isNull(rc_EndComment)) null else stmt.getText(rc_EndComment)
                recordCounter.stopped = stmt.getLong(rc_Stopped).toInt() != 0
                
                // All three objects come from the same row, so the returned pair of counters
                // always belongs to the returned goal.
                GoalWithCounters().apply {
                    this.goal = goal
                    this.currentCounter = currentCounter
                    this.recordCounter = recordCounter
                }
            } else null
        } finally {
            // Closing in finally releases the statement on every path: a normal return, a null
            // return, or a throw from a column lookup or step.
            stmt.close()
        }
    }

    /**
     * A single step executes the DELETE. DatabaseUtil.cleanup(db) then runs after the delete but
     * before the statement is closed, and its result is returned as the branch value.
     */
    private fun cleanupOrphanedCounters(db: SqlDatabase): Any? {
        val sql = "DELETE FROM Counter WHERE GoalId IS NULL"
        val stmt = db.prepare(sql)
        try {
            stmt.step()
            return DatabaseUtil.cleanup(db)
        } finally {
            stmt.close()
        }
    }

    /**
     * Rows come back ordered by Id, ascending. An empty table gives an empty list instead of null.
     */
    private fun getGameLevelsList(db: SqlDatabase): List<GameLevel> {
        val sql = "SELECT * FROM GameLevel ORDER BY Id ASC"
        val stmt = db.prepare(sql)
        try {
            val id = getColumnIndexOrThrow(stmt, "Id")
            val name = getColumnIndexOrThrow(stmt, "Name")
            val daysCount = getColumnIndexOrThrow(stmt, "DaysCount")
            val result = mutableListOf<GameLevel>()
            while (stmt.step()) {
                // GameLevel takes the name first, then the id, then the days count. A NULL Name is
                // passed on as null.
                result += GameLevel(
                    if (stmt.isNull(name)) null else stmt.getText(name),
                    stmt.getLong(id).toInt(),
                    stmt.getLong(daysCount).toInt()
                )
            }
            return result
        } finally {
            stmt.close()
        }
    }

    /**
     * COUNT(*) always yields one row, so the 0 fallback is used only if step reports no row.
     */
    private fun getGameLevelsCount(db: SqlDatabase): Int {
        val sql = "SELECT COUNT(*) FROM GameLevel"
        val stmt = db.prepare(sql)
        try {
            return if (stmt.step()) stmt.getLong(0).toInt() else 0
        } finally {
            stmt.close()
        }
    }

    /**
     * Unlike the other counts, this one returns Int? and maps a missing or NULL value to null
     * instead of 0. COUNT(*) itself yields one non-NULL row.
     */
    private fun getGoalsCount(db: SqlDatabase): Int? {
        val sql = "SELECT COUNT(*) FROM Goal"
        val stmt = db.prepare(sql)
        try {
            return if (stmt.step()) (if (stmt.isNull(0)) null else stmt.getLong(0).toInt()) else null
        } finally {
            stmt.close()
        }
    }

    /**
     * Favorites sort first because Favorite DESC puts 1 before 0, then Order ascends, then Id
     * breaks ties. For example, with goals (Id 3, Favorite 0, Order 0), (Id 5, Favorite 1, Order
     * 2) and (Id 4, Favorite 1, Order 2), the result is 4.
     */
    private fun getFirstGoalIdSync(db: SqlDatabase): Int? {
        // The backticks quote Order, which is an SQL keyword, so it is read as a column name.
        val sql = "SELECT Id FROM Goal ORDER BY Favorite DESC, `Order` ASC, Id ASC LIMIT 1"
        val stmt = db.prepare(sql)
        try {
            return if (stmt.step()) (if (stmt.isNull(0)) null else stmt.getLong(0).toInt()) else null
        } finally {
            stmt.close()
        }
    }

    /**
     * The ordering is the same as in getFirstGoalIdSync, so on the same data both pick the same
     * goal. An empty Goal table gives null.
     */
    private fun getFirstGoalSync(db: SqlDatabase): Goal? {
        val sql = "SELECT * FROM Goal ORDER BY Favorite DESC, `Order` ASC, Id ASC LIMIT 1"
        val stmt = db.prepare(sql)
        try {
            val id = getColumnIndexOrThrow(stmt, "Id")
            val currentCounterId = getColumnIndexOrThrow(stmt, "CurrentCounterId")
            val recordCounterId = getColumnIndexOrThrow(stmt, "RecordCounterId")
            val goalTypeId = getColumnIndexOrThrow(stmt, "GoalTypeId")
            val title = getColumnIndexOrThrow(stmt, "Title")
            val description = getColumnIndexOrThrow(stmt, "Description")
            val creationDate = getColumnIndexOrThrow(stmt, "CreationDate")
            val favorite = getColumnIndexOrThrow(stmt, "Favorite")
            val archived = getColumnIndexOrThrow(stmt, "Archived")
            val order = getColumnIndexOrThrow(stmt, "Order")
            val paused = getColumnIndexOrThrow(stmt, "Paused")
            val lastMilestoneNotificationDate = getColumnIndexOrThrow(stmt, "LastMilestoneNotificationDate")
            val stopped = getColumnIndexOrThrow(stmt, "Stopped")

            // Only the first row is read. LIMIT 1 means at most one row exists anyway.
            return if (stmt.step()) {
                val goal = Goal(
                    stmt.getLong(goalTypeId).toInt(),
                    stmt.getLong(currentCounterId).toInt(),
                    stmt.getLong(recordCounterId).toInt(),
                    if (stmt.isNull(title)) null else stmt.getText(title),
                    DateConverter.toDate(if (stmt.isNull(creationDate)) null else stmt.getText(creationDate)),
                    stmt.getLong(order).toInt()
                )
                goal.id = stmt.getLong(id).toInt()
                goal.description = if (stmt.isNull(description)) null else stmt.getText(description)
                goal.favorite = stmt.getLong(favorite).toInt() != 0
                goal.archived = stmt.getLong(archived).toInt() != 0
                goal.paused = stmt.getLong(paused).toInt() != 0
                goal.lastMilestoneNotificationDate = DateConverter.toDate(if (stmt.isNull(lastMilestoneNotificationDate)) null else stmt.getText(lastMilestoneNotificationDate))
                goal.stopped = stmt.getLong(stopped).toInt() != 0
                goal
            } else null
        } finally {
            stmt.close()
        }
    }

    /**
     * Only rows with both Paused and Stopped equal to 0 qualify. Archived goals are not filtered
     * out. There is no Id tie-breaker, so goals with equal Favorite and Order come back in
     * whatever order SQLite yields.
     */
    private fun getAllActiveUnpausedGoalsSync(db: SqlDatabase): List<Goal> {
        val sql = "SELECT * FROM Goal WHERE Paused == 0 AND Stopped == 0 ORDER BY Favorite DESC, `Order` ASC"
        val stmt = db.prepare(sql)
        try {
            val id = getColumnIndexOrThrow(stmt, "Id")
            val currentCounterId = getColumnIndexOrThrow(stmt, "CurrentCounterId")
            val recordCounterId = getColumnIndexOrThrow(stmt, "RecordCounterId")
            val goalTypeId = getColumnIndexOrThrow(stmt, "GoalTypeId")
            val title = getColumnIndexOrThrow(stmt, "Title")
            val description = getColumnIndexOrThrow(stmt, "Description")
            val creationDate = getColumnIndexOrThrow(stmt, "CreationDate")
            val favorite = getColumnIndexOrThrow(stmt, "Favorite")
            val archived = getColumnIndexOrThrow(stmt, "Archived")
            val order = getColumnIndexOrThrow(stmt, "Order")
            val paused = getColumnIndexOrThrow(stmt, "Paused")
            val lastMilestoneNotificationDate = getColumnIndexOrThrow(stmt, "LastMilestoneNotificationDate")
            val stopped = getColumnIndexOrThrow(stmt, "Stopped")

            val result = mutableListOf<Goal>()
            // Each row becomes a fresh Goal. No matching rows gives an empty list.
            while (stmt.step()) {
                val goal = Goal(
                    stmt.getLong(goalTypeId).toInt(),
                    stmt.getLong(currentCounterId).toInt(),
                    stmt.getLong(recordCounterId).toInt(),
                    if (stmt.isNull(title)) null else stmt.getText(title),
                    DateConverter.toDate(if (stmt.isNull(creationDate)) null else stmt.getText(creationDate)),
                    stmt.getLong(order).toInt()
                )
                goal.id = stmt.getLong(id).toInt()
                goal.description = if (stmt.isNull(description)) null else stmt.getText(description)
                goal.favorite = stmt.getLong(favorite).toInt() != 0
                goal.archived = stmt.getLong(archived).toInt() != 0
                goal.paused = stmt.getLong(paused).toInt() != 0
                goal.lastMilestoneNotificationDate = DateConverter.toDate(if (stmt.isNull(lastMilestoneNotificationDate)) null else stmt.getText(lastMilestoneNotificationDate))
                goal.stopped = stmt.getLong(stopped).toInt() != 0
                result += goal
            }
            return result
        } finally {
            stmt.close()
        }
    }

    /**
     * There is no GROUP BY, so the result has one item per goal, ordered favorites first, then by
     * Order, then by Id. A goal is left out when either of its counter ids matches no Counter row.
     */
    private fun getGoalsGroupedByInterval(db: SqlDatabase): List<GoalWithStartDate> {
        // The newlines and spaces inside the SQL are plain whitespace to SQLite. startDate comes
        // from the current counter, and recordDaysCount is the Counter value of the record
        // counter.
        val sql = "SELECT g.*, \n                             c.StartDate AS startDate, \n                             r.Counter AS recordDaysCount \n                             FROM Goal g \n                             INNER JOIN Counter c ON g.CurrentCounterId = c.Id \n                             INNER JOIN Counter r ON g.RecordCounterId = r.Id \n                             ORDER BY g.Favorite DESC, g.`Order` ASC, g.Id ASC"
        val stmt = db.prepare(sql)
        try {
            val goalId = getColumnIndexOrThrow(stmt, "Id")
            val goalCurrentCounterId = getColumnIndexOrThrow(stmt, "CurrentCounterId")
            val goalRecordCounterId = getColumnIndexOrThrow(stmt, "RecordCounterId")
            val goalGoalTypeId = getColumnIndexOrThrow(stmt, "GoalTypeId")
            val goalTitle = getColumnIndexOrThrow(stmt, "Title")
            val goalDescription = getColumnIndexOrThrow(stmt, "Description")
            val goalCreationDate = getColumnIndexOrThrow(stmt, "CreationDate")
            val goalFavorite = getColumnIndexOrThrow(stmt, "Favorite")
            val goalArchived = getColumnIndexOrThrow(stmt, "Archived")
            val goalOrder = getColumnIndexOrThrow(stmt, "Order")
            val goalPaused = getColumnIndexOrThrow(stmt, "Paused")
            val goalLastMilestoneNotificationDate = getColumnIndexOrThrow(stmt, "LastMilestoneNotificationDate")
            val goalStopped = getColumnIndexOrThrow(stmt, "Stopped")
            val startDate = getColumnIndexOrThrow(stmt, "startDate")
            val recordDaysCount = getColumnIndexOrThrow(stmt, "recordDaysCount")
            val result = mutableListOf<GoalWithStartDate>()
            while (stmt.step()) {
                val goal = Goal(
                    stmt.getLong(goalGoalTypeId).toInt(),
                    stmt.getLong(goalCurrentCounterId).toInt(),
                    stmt.getLong(goalRecordCounterId).toInt(),
                    if (stmt.isNull(goalTitle)) null else stmt.getText(goalTitle),
                    DateConverter.toDate(if (stmt.isNull(goalCreationDate)) null else stmt.getText(goalCreationDate)),
                    stmt.getLong(goalOrder).toInt()
                )
                goal.id = stmt.getLong(goalId).toInt()
                goal.description = if (stmt.isNull(goalDescription)) null else stmt.getText(goalDescription)
                goal.favorite = stmt.getLong(goalFavorite).toInt() != 0
                goal.archived = stmt.getLong(goalArchived).toInt() != 0
                goal.paused = stmt.getLong(goalPaused).toInt() != 0
                goal.lastMilestoneNotificationDate = DateConverter.toDate(if (stmt.isNull(goalLastMilestoneNotificationDate)) null else stmt.getText(goalLastMilestoneNotificationDate))
                goal.stopped = stmt.getLong(goalStopped).toInt() != 0
                val item = GoalWithStartDate()
                // The start date is the current counter's StartDate, not the goal's CreationDate.
                item.startDate = DateConverter.toDate(if (stmt.isNull(startDate)) null else stmt.getText(startDate))
                // This takes the record counter's Counter column. For example, a record counter
                // holding 42 gives recordDaysCount 42.
                item.recordDaysCount = stmt.getLong(recordDaysCount).toInt()
                item.goal = goal
                result += item
            }
            return result
        } finally {
            stmt.close()
        }
    }

    /**
     * Only the current counter is joined, so a goal is kept even if its record counter id matches
     * nothing. The result is sorted by Id alone, with no favorite ordering.
     */
    private fun getGoalsGroupedByIntervalAll(db: SqlDatabase): List<GoalWithStartDate> {
        // recordDaysCount is the literal 0 in the SELECT, so the column exists for the shared
        // lookup code but never carries a record value.
        val sql = "SELECT g.*, c.StartDate AS startDate, 0 AS recordDaysCount FROM Goal g INNER JOIN Counter c ON g.CurrentCounterId = c.Id ORDER BY g.Id"
        val stmt = db.prepare(sql)
        try {
            val goalId = getColumnIndexOrThrow(stmt, "Id")
            val goalCurrentCounterId = getColumnIndexOrThrow(stmt, "CurrentCounterId")
            val goalRecordCounterId = getColumnIndexOrThrow(stmt, "RecordCounterId")
            val goalGoalTypeId = getColumnIndexOrThrow(stmt, "GoalTypeId")
            val goalTitle = getColumnIndexOrThrow(stmt, "Title")
            val goalDescription = getColumnIndexOrThrow(stmt, "Description")
            val goalCreationDate = getColumnIndexOrThrow(stmt, "CreationDate")
            val goalFavorite = getColumnIndexOrThrow(stmt, "Favorite")
            val goalArchived = getColumnIndexOrThrow(stmt, "Archived")
            val goalOrder = getColumnIndexOrThrow(stmt, "Order")
            val goalPaused = getColumnIndexOrThrow(stmt, "Paused")
            val goalLastMilestoneNotificationDate = getColumnIndexOrThrow(stmt, "LastMilestoneNotificationDate")
            val goalStopped = getColumnIndexOrThrow(stmt, "Stopped")
            val startDate = getColumnIndexOrThrow(stmt, "startDate")
            val recordDaysCount = getColumnIndexOrThrow(stmt, "recordDaysCount")
            val result = mutableListOf<GoalWithStartDate>()
            while (stmt.step()) {
                val goal = Goal(
                    stmt.getLong(goalGoalTypeId).toInt(),
                    stmt.getLong(goalCurrentCounterId).toInt(),
                    stmt.getLong(goalRecordCounterId).toInt(),
                    if (stmt.isNull(goalTitle)) null else stmt.getText(goalTitle),
                    DateConverter.toDate(if (stmt.isNull(goalCreationDate)) null else stmt.getText(goalCreationDate)),
                    stmt.getLong(goalOrder).toInt()
                )
                goal.id = stmt.getLong(goalId).toInt()
                goal.description = if (stmt.isNull(goalDescription)) null else stmt.getText(goalDescription)
                goal.favorite = stmt.getLong(goalFavorite).toInt() != 0
                goal.archived = stmt.getLong(goalArchived).toInt() != 0
                goal.paused = stmt.getLong(goalPaused).toInt() != 0
                goal.lastMilestoneNotificationDate = DateConverter.toDate(if (stmt.isNull(goalLastMilestoneNotificationDate)) null else stmt.getText(goalLastMilestoneNotificationDate))
                goal.stopped = stmt.getLong(goalStopped).toInt() != 0
                val item = GoalWithStartDate()
                item.startDate = DateConverter.toDate(if (stmt.isNull(startDate)) null else stmt.getText(startDate))
                // This is always 0 here, because the query selects a constant instead of a record
                // counter's count.
                item.recordDaysCount = stmt.getLong(recordDaysCount).toInt()
                item.goal = goal
                result += item
            }
            return result
        } finally {
            stmt.close()
        }
    }

    /**
     * The ordering matches getFirstGoalSync, but the inner join skips a goal with no current
     * counter row. In that case this can return a different goal than getFirstGoalSync, or null
     * where getFirstGoalSync returns a goal.
     */
    private fun getFirstGoalGroupedByIntervalSync(db: SqlDatabase): GoalWithStartDate? {
        val sql = "SELECT g.*, c.StartDate AS startDate, 0 AS recordDaysCount FROM Goal g INNER JOIN Counter c ON g.CurrentCounterId = c.Id ORDER BY g.Favorite DESC, g.`Order` ASC, g.Id ASC LIMIT 1"
        val stmt = db.prepare(sql)
        try {
            val goalId = getColumnIndexOrThrow(stmt, "Id")
            val goalCurrentCounterId = getColumnIndexOrThrow(stmt, "CurrentCounterId")
            val goalRecordCounterId = getColumnIndexOrThrow(stmt, "RecordCounterId")
            val goalGoalTypeId = getColumnIndexOrThrow(stmt, "GoalTypeId")
            val goalTitle = getColumnIndexOrThrow(stmt, "Title")
            val goalDescription = getColumnIndexOrThrow(stmt, "Description")
            val goalCreationDate = getColumnIndexOrThrow(stmt, "CreationDate")
            val goalFavorite = getColumnIndexOrThrow(stmt, "Favorite")
            val goalArchived = getColumnIndexOrThrow(stmt, "Archived")
            val goalOrder = getColumnIndexOrThrow(stmt, "Order")
            val goalPaused = getColumnIndexOrThrow(stmt, "Paused")
            val goalLastMilestoneNotificationDate = getColumnIndexOrThrow(stmt, "LastMilestoneNotificationDate")
            val goalStopped = getColumnIndexOrThrow(stmt, "Stopped")
            val startDate = getColumnIndexOrThrow(stmt, "startDate")
            val recordDaysCount = getColumnIndexOrThrow(stmt, "recordDaysCount")

            return if (stmt.step()) {
                val goal = Goal(
                    stmt.getLong(goalGoalTypeId).toInt(),
                    stmt.getLong(goalCurrentCounterId).toInt(),
                    stmt.getLong(goalRecordCounterId).toInt(),
                    if (stmt.isNull(goalTitle)) null else stmt.getText(goalTitle),
                    DateConverter.toDate(if (stmt.isNull(goalCreationDate)) null else stmt.getText(goalCreationDate)),
                    stmt.getLong(goalOrder).toInt()
                )
                goal.id = stmt.getLong(goalId).toInt()
                goal.description = if (stmt.isNull(goalDescription)) null else stmt.getText(goalDescription)
                goal.favorite = stmt.getLong(goalFavorite).toInt() != 0
                goal.archived = stmt.getLong(goalArchived).toInt() != 0
                goal.paused = stmt.getLong(goalPaused).toInt() != 0
                goal.lastMilestoneNotificationDate = DateConverter.toDate(if (stmt.isNull(goalLastMilestoneNotificationDate)) null else stmt.getText(goalLastMilestoneNotificationDate))
                goal.stopped = stmt.getLong(goalStopped).toInt() != 0
                val item = GoalWithStartDate()
                item.startDate = DateConverter.toDate(if (stmt.isNull(startDate)) null else stmt.getText(startDate))
                // As in getGoalsGroupedByIntervalAll, this reads the constant 0 from the SELECT.
                item.recordDaysCount = stmt.getLong(recordDaysCount).toInt()
                item.goal = goal
                item
            } else null
        } finally {
            stmt.close()
        }
    }

    /**
     * The count is over the GoalType table. The 0 fallback matches getGameLevelsCount and not the
     * nullable getGoalsCount.
     */
    private fun getGoalTypesCount(db: SqlDatabase): Int {
        val sql = "SELECT COUNT(*) FROM GoalType"
        val stmt = db.prepare(sql)
        try {
            return if (stmt.step()) stmt.getLong(0).toInt() else 0
        } finally {
            stmt.close()
        }
    }

    /**
     * The count is over the NotificationType table, with the same single-row COUNT(*) handling as
     * the other non-null counts.
     */
    private fun getNotificationTypesCount(db: SqlDatabase): Int {
        val sql = "SELECT COUNT(*) FROM NotificationType"
        val stmt = db.prepare(sql)
        try {
            return if (stmt.step()) stmt.getLong(0).toInt() else 0
        } finally {
            stmt.close()
        }
    }
}

/** InvalidationTracker.createLiveData(tables, query) for these queries, outside a transaction, as ClickDispatcher calls it. */
fun androidx.room.InvalidationTracker.createLiveData(tableNames: Array<String>, computeFunction: UnaryFunction): androidx.lifecycle.LiveData<Any?> = createLiveData(tableNames, false, computeFunction)
