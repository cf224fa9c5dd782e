/*
 * Both methods forward unchanged to Room's performBlocking, which runs the block on a connection
 * of the requested read-only and transaction mode and returns its result.
 */
package helpers

import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteConnection

/** Room's performBlocking (a static of its DBUtil class), under the two names the callers use. */
object DbUtil {
    /** Runs [block] on one of the database's connections (Room's performBlocking). */
    fun execute(db: RoomDatabase, isReadOnly: Boolean, inTransaction: Boolean, block: (SQLiteConnection) -> Any?): Any? =
        androidx.room.util.performBlocking(db, isReadOnly, inTransaction, block)

    /**
     * Same as execute.
     */
    fun performBlocking(db: RoomDatabase, isReadOnly: Boolean, inTransaction: Boolean, block: (SQLiteConnection) -> Any?): Any? =
        androidx.room.util.performBlocking(db, isReadOnly, inTransaction, block)
}
