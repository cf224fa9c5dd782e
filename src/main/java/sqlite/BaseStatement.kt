/*
 * Base for statements tied to a database and SQL text, with a closed flag that implementations
 * check through ensureOpen. Also defines the transaction op names and two helpers that end a
 * transaction.
 */
package sqlite

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.throwSQLiteException

/** The statement role StatementAdapter fills: Room's statement over a SupportSQLiteDatabase. */
abstract class BaseStatement(val db: SupportSQLiteDatabase, val sql: String) {
    var closed = false

    fun ensureOpen() {
        if (closed) throwSQLiteException(21, "statement is closed")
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

/**
 * Commit marks the transaction successful before ending it, so its work is kept.
 */
fun SupportSQLiteDatabase.commitTransaction() { setTransactionSuccessful(); endTransaction() }

/**
 * Rollback ends the transaction without marking success, which makes SQLite discard the work done
 * since it began.
 */
fun SupportSQLiteDatabase.rollbackTransaction() = endTransaction()
