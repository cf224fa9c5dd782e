/*
 * Connection callback that casts dao to the class its kind names and inserts the whole list
 * through that dao's insert adapter, returning Unit.
 */
package app.dao

import androidx.sqlite.SQLiteConnection
import app.counter.database.GameLevelDao
import app.counter.database.GoalTypeDao
import app.counter.database.NotificationTypeDao

/**
 * Inserts a list of reference rows through the dao's insert adapter. kind 0: game levels,
 * 1: goal types, otherwise notification types.
 */
class InsertListQuery(private val dao: Any, private val kind: Int, private val list: List<Any>) : (SQLiteConnection) -> Any? {
    override fun invoke(connection: SQLiteConnection): Any? {
        // Kind and dao must match: a mismatched dao fails the cast with ClassCastException, and
        // any unknown kind falls through to notification types.
        when (kind) {
            0 -> (dao as GameLevelDao).insertAdapter.insert(connection, list)
            1 -> (dao as GoalTypeDao).insertAdapter.insert(connection, list)
            else -> (dao as NotificationTypeDao).insertAdapter.insert(connection, list)
        }
        return Unit
    }
}
