/*
 * Sums file sizes recursively under the matching folders of the app's files folder. A null listing
 * gives 0, and a matching plain file counts by its own length.
 */
package app.helpers

import android.content.Context
import java.io.File

object ShareHelper {
    /** Bytes used by the crash-report folders (`.com.google.firebase.crashlytics*`) in the app's files folder; 0 if none. */
    @JvmStatic
    fun getCrashlyticsFolderSize(context: Context): Long =
        context.filesDir.listFiles { file -> file.name.startsWith(".com.google.firebase.crashlytics") }
            ?.sumOf { folder -> folder.walkTopDown().filter(File::isFile).sumOf { it.length() } } ?: 0L
}
