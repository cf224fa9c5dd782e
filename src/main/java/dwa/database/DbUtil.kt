package dwa.database

import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteConnection

/** The app's own statics that the shrinker merged into this class. */
object DbUtil {
    fun <T> singletonList(element: T): List<T> = listOf(element)

    /** Room's performBlocking: runs block on one of the database's connections (H8: Dispatcher/MultiTypeHolder's DAO roles). */
    fun runQuery(db: RoomDatabase, isReadOnly: Boolean, inTransaction: Boolean, block: (SQLiteConnection) -> Any?): Any? =
        androidx.room.util.performBlocking(db, isReadOnly, inTransaction, block)
}
