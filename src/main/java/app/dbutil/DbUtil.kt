package app.dbutil

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection

/** Room's statics that the shrinker merged into this class. */
object DbUtil {
    /** Runs [block] on one of the database's connections (Room's performBlocking). */
    fun perform(db: RoomDatabase, isReadOnly: Boolean, inTransaction: Boolean, block: (SQLiteConnection) -> Any?): Any? =
        performBlocking(db, isReadOnly, inTransaction, block)
}
