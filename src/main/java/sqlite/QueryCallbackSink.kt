/*
 * Declares a query as a name string plus a step that writes its arguments into a program, and
 * aliases two androidx SQLite types for the binding and opening code.
 */
package sqlite

import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.SupportSQLiteProgram

/**
 * The query role of app.dispatch.Dispatcher (Room's SupportSQLiteQuery): the SQL text and the
 * binding of its arguments.
 */
interface QueryCallbackSink {
    fun getName(): String

    fun writeFields(binder: StatementBinder)
}

/** The statement a query binds its arguments to. */
typealias StatementBinder = SupportSQLiteProgram

/** The open helper the SQLite driver role of app.dispatch.MultiTypeHolder opens. */
typealias SupportOpenHelper = SupportSQLiteOpenHelper
