package F0

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

/** The androidx.sqlite connection under its shrunk name; the members below are its shrunk calls. */
typealias a_2 = SQLiteConnection

fun SQLiteConnection.D(sql: String): SQLiteStatement = prepare(sql)

fun SQLiteStatement.A(): Boolean = step()

fun SQLiteStatement.i(index: Int): String = getText(index)
