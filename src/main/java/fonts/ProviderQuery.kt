/*
 * Callers query through queryProvider, then must call close to release the underlying client.
 */
package fonts

import android.database.Cursor
import android.net.Uri

/** Queries a font provider through a content provider client, and releases the client. */
interface ProviderQuery {
    fun queryProvider(uri: Uri, projection: Array<String>?, selectionArgs: Array<String>?): Cursor?

    fun close()
}
