package app.util

import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection
import java.util.Collections

/** Room's statics that the shrinker merged into this class. */
object DatabaseUtil {
    /** The number of rows the connection's last statement changed. */
    fun cleanup(connection: SQLiteConnection): Int = getTotalChangedRows(connection)

    /** The collected ids as a read-only set. */
    fun build(ids: IntList): Set<Int> = Collections.unmodifiableSet(ids)
}
