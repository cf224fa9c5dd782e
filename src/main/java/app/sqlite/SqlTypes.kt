/*
 * These are aliases only: each name is the androidx.sqlite type itself and adds no behaviour.
 */
package app.sqlite

/** The androidx.sqlite connection and statement under the names GoalQueries uses. */
typealias SqlDatabase = androidx.sqlite.SQLiteConnection
typealias SqlStatement = androidx.sqlite.SQLiteStatement
