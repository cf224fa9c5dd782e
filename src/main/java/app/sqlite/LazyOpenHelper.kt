package app.sqlite

import android.content.Context
import app.callback.OpenHelperCallback
import app.sqlite.support.SupportDatabase
import app.sqlite.support.SupportOpenHelper
import app.util.LazyHolder

class LazyOpenHelper(
    private val context: Context,
    override val databaseName: String?,
    private val callback: OpenHelperCallback
) : SupportOpenHelper {

    // The underlying helper is only created on first use, with the flag stored until then
    private val lazyDelegate = LazyHolder {
        FrameworkDatabase(context, databaseName, callback).also { it.setWriteAheadLoggingEnabled(writeAheadLogging) }
    }

    /**
     * Before first use the flag is only stored, and the helper gets it when it is created. Once
     * the helper exists, it is applied to it as well.
     */
    override fun setWriteAheadLoggingEnabled(enabled: Boolean) {
        if (lazyDelegate.isInitialized()) {
            lazyDelegate.value.setWriteAheadLoggingEnabled(enabled)
        }
        writeAheadLogging = enabled
    }

    private var writeAheadLogging: Boolean = false

    /**
     * Closing before first use does nothing and never creates the helper.
     */
    override fun close() {
        if (lazyDelegate.isInitialized()) {
            lazyDelegate.value.close()
        }
    }

    override val writableDatabase: SupportDatabase
        get() = lazyDelegate.value.getDatabase(true)
}
