/*
 * Wraps either a compiled SQL statement or a transaction operation behind one statement interface,
 * with kind fixed by the constructor used: 0 for compiled SQL, 1 for a TransactionOp. For kind 0,
 * execute and the bind calls pass through to the compiled statement after ensureOpen. For kind 1,
 * execute maps the op's ordinal to a transaction call on db, and any bind raises a range error.
 * Neither kind yields a row: the column count is 0 and every read raises "no row".
 */
package sqlite

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import androidx.sqlite.throwSQLiteException

class StatementAdapter : BaseStatement {
    /**
     * kind and delegate are set together in each constructor, and every cast below relies on that
     * pairing.
     */
    val kind: Int
    val delegate: Any

    constructor(db: SupportSQLiteDatabase, sql: String) : super(db, sql) {
        this.kind = 0
        // The SQL is compiled once here and reused by each execute and bind.
        this.delegate = db.compileStatement(sql)
    }

    constructor(db: SupportSQLiteDatabase, sql: String, op: TransactionOp) : super(db, sql) {
        this.kind = 1
        this.delegate = op
    }

    override fun execute(): Boolean {
        when (this.kind) {
            0 -> {
                this.ensureOpen()
                (this.delegate as SupportSQLiteStatement).execute()
                // Both branches return false, in line with the getters below, which never expose a
                // row.
                return false
            }

            else -> {
                // This dispatches on the enum's declaration position, so reordering the
                // TransactionOp constants changes which call runs; an ordinal above 4 throws
                // NoWhenBranchMatchedException.
                when ((this.delegate as TransactionOp).ordinal) {
                    // begin transaction
                    0 -> {
                        // Ordinal 0 begins a transaction; ordinals 1 to 4 end it.
                        this.db.beginTransaction()
                    }

                    1 -> {
                        // end transaction
                        this.db.endTransaction()
                    }

                    2 -> {
                        // transaction successful
                        this.db.setTransactionSuccessful()
                    }

                    3 -> {
                        // commit transaction
                        this.db.commitTransaction()
                    }

                    4 -> {
                        // rollback transaction
                        this.db.rollbackTransaction()
                    }

                    else -> throw NoWhenBranchMatchedException()
                }

                return false
            }
        }
    }

    override fun bindLong(i: Int, value: Long) {
        when (this.kind) {
            0 -> {
                this.ensureOpen()
                (this.delegate as SupportSQLiteStatement).bindLong(i, value)
            }

            else -> {
                // ensureOpen runs first, so a closed adapter reports that before the range error.
                this.ensureOpen()
                throwSQLiteException(25, "column index out of range")
            }
        }
    }

    override fun bindNull(i: Int) {
        when (this.kind) {
            0 -> {
                this.ensureOpen()
                (this.delegate as SupportSQLiteStatement).bindNull(i)
            }

            else -> {
                this.ensureOpen()
                throwSQLiteException(25, "column index out of range")
            }
        }
    }

    override fun bindString(i: Int, value: String) {
        when (this.kind) {
            0 -> {
                this.ensureOpen()
                (this.delegate as SupportSQLiteStatement).bindString(i, value)
            }

            else -> {
                this.ensureOpen()
                throwSQLiteException(25, "column index out of range")
            }
        }
    }

    /**
     * close skips ensureOpen, and only kind 0 owns a compiled statement to release; both kinds are
     * marked closed.
     */
    override fun close() {
        when (this.kind) {
            0 -> {
                (this.delegate as SupportSQLiteStatement).close()
                this.closed = true
                return
            }

            else -> {
                this.closed = true
                return
            }
        }
    }

    override fun getColumnCount(): Int {
        this.ensureOpen()
        // Zero columns for both kinds, which matches the getters rejecting every index.
        return 0
    }

    override fun getColumnName(i: Int): String {
        this.ensureOpen()
        throwSQLiteException(21, "no row")
    }

    override fun getLong(i: Int): Long {
        this.ensureOpen()
        throwSQLiteException(21, "no row")
    }

    override fun getString(i: Int): String {
        this.ensureOpen()
        throwSQLiteException(21, "no row")
    }

    /**
     * isNull raises "no row" rather than returning false, so no column can be probed on either
     * kind.
     */
    override fun isNull(i: Int): Boolean {
        this.ensureOpen()
        throwSQLiteException(21, "no row")
    }
}
