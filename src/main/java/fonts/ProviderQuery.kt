package fonts

import android.database.Cursor
import android.net.Uri

/** Queries a font provider through a content provider client, and releases the client. */
interface ProviderQuery {
    fun queryProvider(r: Uri, columnWithAligned: Array<String>?, columnStringColors: Array<String>?): Cursor?

    fun close()
}
