/*
 * Locates and clears the folders used when backing up and restoring the database; the listing
 * helpers return null for both a missing folder and an empty one, so callers test only for null.
 */
package dwa.database

import android.content.Context
import java.io.File

/** The files of the database backup and restore. */
object AppDatabaseHelper {
    /** Backup zips that AppDatabase.backupDatabase writes into the cache folder start with this. */
    const val BACKUP_PREFIX = "DWA_Backup_"

    /** Empties the folder a user's backup is copied and unpacked into. */
    fun cleanUserBackup(context: Context) {
        // Only the contents are deleted; a missing folder makes listFiles null and nothing
        // happens.
        File(context.cacheDir, "userBackup").listFiles()?.forEach { it.deleteRecursively() }
    }

    /** Deletes the app's databases folder; true when it is gone. */
    fun deleteDatabaseFolder(context: Context): Boolean = File(context.applicationInfo.dataDir, "databases").deleteRecursively()

    /** The files in the folder, or null when there is none. */
    fun listFiles(path: String): Array<File>? = File(path).listFiles { file -> file.isFile }?.takeIf { it.isNotEmpty() }

    /** The backup zips in the cache folder, or null when there is none. */
    fun listBackupFiles(cacheDirPath: String): Array<File>? =
        File(cacheDirPath).listFiles { file -> file.isFile && file.name.startsWith(BACKUP_PREFIX) && file.name.endsWith(".zip") }
            ?.takeIf { it.isNotEmpty() }
}
