/*
 * Gives Room's TableInfo types short aliases and adds a read helper that hands the connection and
 * table name straight to TableInfo.read.
 */
package C0

import androidx.room.util.TableInfo
import androidx.sqlite.SQLiteConnection

/** Room's schema description classes under their shrunk names. */
typealias k_2 = TableInfo.Column
typealias l_2 = TableInfo.ForeignKey
typealias m_2 = TableInfo.Index
typealias n_2 = TableInfo

/** Reads the table's description from the database. */
fun TableInfo.Companion.a(connection: SQLiteConnection, tableName: String): TableInfo = TableInfo.read(connection, tableName)
