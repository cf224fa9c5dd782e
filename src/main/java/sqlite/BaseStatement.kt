package sqlite

import androidx.sqlite.throwSQLiteException
import com.google.android.gms.internal.measurement.Q1_2
import engine.SqliteStatement
import storage.SupportDatabase

/** The statement role StatementAdapter fills: Room's statement over a SupportSQLiteDatabase. */
abstract class BaseStatement(val db: SupportDatabase, val sql: String) {
    var closed = false

    fun ensureOpen() {
        if (closed) Q1_2.v(21, "statement is closed")
    }

    abstract fun execute(): Boolean
    abstract fun bindLong(i: Int, value: Long)
    abstract fun bindNull(i: Int)
    abstract fun bindString(i: Int, value: String)
    abstract fun close()
    abstract fun getColumnCount(): Int
    abstract fun getColumnName(i: Int): String
    abstract fun getLong(i: Int): Long
    abstract fun getString(i: Int): String
    abstract fun isNull(i: Int): Boolean
}

/** The transaction control ops, in the ordinal order StatementAdapter dispatches on. */
enum class TransactionOp { BEGIN, END, SUCCESSFUL, COMMIT, ROLLBACK }

/** Throws androidx.sqlite's SQLiteException with the SQLite result code. */
fun Q1_2.v(code: Int, message: String): Nothing = throwSQLiteException(code, message)

fun SupportDatabase.commitTransaction() { setTransactionSuccessful(); endTransaction() }

fun SupportDatabase.rollbackTransaction() = endTransaction()

val SqliteStatement.statement: SqliteStatement get() = this
