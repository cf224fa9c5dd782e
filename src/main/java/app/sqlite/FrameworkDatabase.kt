/*
 * Wraps one framework open helper, built at construction from the context, file name and callback.
 * The other members pass straight through to it, and getDatabase picks the writable or the
 * readable database.
 */
package app.sqlite

import android.content.Context
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.callback.OpenHelperCallback
import app.sqlite.support.SupportDatabase

/** The framework SQLite open helper that LazyOpenHelper creates on first use. */
class FrameworkDatabase(context: Context, name: String?, callback: OpenHelperCallback) {
    /**
     * A null name makes the support open helper use an in-memory database instead of a file.
     */
    private val helper = FrameworkSQLiteOpenHelperFactory().create(
        SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(callback).build()
    )

    fun setWriteAheadLoggingEnabled(enabled: Boolean) = helper.setWriteAheadLoggingEnabled(enabled)

    fun close() = helper.close()

    fun getDatabase(writable: Boolean): SupportDatabase = if (writable) helper.writableDatabase else helper.readableDatabase
}
