/*
 * Gives an owner a query to expose; Query is a fun interface, so a lambda can bind the arguments
 * into a SupportProgram.
 */
package app.sqlite

import app.sqlite.support.SupportProgram

/** The owner of the query whose arguments TracingCursorFactory binds before a cursor is made. */
interface QueryHolder {
    val query: Query

    fun interface Query {
        fun bindTo(program: SupportProgram)
    }
}
