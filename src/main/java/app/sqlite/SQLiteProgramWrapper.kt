/*
 * Adapts an Android SQLiteProgram to the SupportProgram interface, passing every bind and close
 * call straight to the wrapped program.
 */
package app.sqlite

import android.database.sqlite.SQLiteProgram
import app.sqlite.support.SupportProgram

open class SQLiteProgramWrapper(private val delegate: SQLiteProgram) : SupportProgram {
    final override fun bindNull(index: Int) = delegate.bindNull(index)

    final override fun bindLong(index: Int, value: Long) = delegate.bindLong(index, value)

    final override fun bindDouble(index: Int, value: Double) = delegate.bindDouble(index, value)

    final override fun bindString(index: Int, value: String) = delegate.bindString(index, value)

    /**
     * Arguments arrive value-first here but are passed to the delegate index-first.
     */
    final override fun bindBlob(value: ByteArray, index: Int) = delegate.bindBlob(index, value)

    final override fun close() = delegate.close()
}
