/*
 * Brings a picked backup within reach of the app: needsCopy decides whether a uri must be copied
 * first, copyFromUri copies it into a folder, and copy replaces one file with another.
 */
package files

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

/** File copies for the backup restore (app.dispatch.Dispatcher kind 13). */
class FileTools(val kind: Int) {
    companion object {
        /** Copies source over destination, making the destination's folder; throws when the copy fails. */
        fun copy(tools: FileTools, source: File, destination: File) {
            // Kotlin's copyTo creates missing parent folders and, with overwrite, replaces an
            // existing destination; a missing source throws.
            source.copyTo(destination, overwrite = true)
        }

        /** True unless the uri names a file this app can read directly. */
        fun needsCopy(uri: Uri): Boolean {
            val path = uri.path
            // Example: a content uri returns true, while a readable file uri returns false.
            return uri.scheme != "file" || path == null || !File(path).canRead()
        }

        /** Writes the uri's content into folderPath under the document's display name; null when it can't be read. */
        fun copyFromUri(context: Context, uri: Uri, folderPath: String): File? {
            val resolver = context.contentResolver
            val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(0) else null
            } ?: uri.lastPathSegment ?: return null
            val folder = File(folderPath).also { it.mkdirs() }
            // Keeping only the last segment of the name stops slashes in a display name from
            // leading outside the folder.
            val file = File(folder, File(name).name)
            val input = resolver.openInputStream(uri) ?: return null
            // use closes both streams, even when the copy throws.
            input.use { stream -> file.outputStream().use { stream.copyTo(it) } }
            return file
        }
    }
}
