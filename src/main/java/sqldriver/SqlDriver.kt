/*
 * Names the SQLite connection type and declares one factory that opens a connection by database
 * name.
 */
package sqldriver

/** A connection to an SQLite database. */
typealias SqlDatabase = androidx.sqlite.SQLiteConnection

/** Opens connections to a named database (androidx.sqlite's SQLiteDriver role). */
interface SqlDriver {
    fun openDatabase(databaseName: String): SqlDatabase
}
