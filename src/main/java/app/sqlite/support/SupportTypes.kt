/*
 * Declares the open-helper and program contracts that the SQLite layer is written against, plus an
 * alias that names the androidx database type.
 */
package app.sqlite.support

/** The database an open helper hands out (androidx.sqlite's SupportSQLiteDatabase). */
typealias SupportDatabase = androidx.sqlite.db.SupportSQLiteDatabase

/** The open helper role LazyOpenHelper fills (the part of SupportSQLiteOpenHelper it implements). */
interface SupportOpenHelper {
    /**
     * Nullable, so callers must handle a helper that reports no name.
     */
    val databaseName: String?
    val writableDatabase: SupportDatabase
    fun setWriteAheadLoggingEnabled(enabled: Boolean)
    fun close()
}

/** The program a query binds its arguments to; bindBlob takes (value, index). */
interface SupportProgram {
    fun bindNull(index: Int)
    fun bindLong(index: Int, value: Long)
    fun bindDouble(index: Int, value: Double)
    fun bindString(index: Int, value: String)
    /**
     * The argument order is the reverse of the other bind methods: the value comes first and the
     * index second. A call copied from bindLong or bindString will not compile until its arguments
     * are swapped.
     */
    fun bindBlob(value: ByteArray, index: Int)
    fun close()
}
