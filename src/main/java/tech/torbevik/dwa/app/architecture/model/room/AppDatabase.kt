/*
 * Declares the Room database with its DAO accessors, plus a companion that opens one process-wide
 * instance with double-checked locking and writes backups. getInstance builds the database on the
 * application context, publishes it, and runs the startup task before returning; later calls get
 * the cached instance. backupDatabase copies the main file and its -shm and -wal companions into
 * the cache folder. It then deletes older backup files and zips the copies under a timestamped
 * name.
 */
package tech.torbevik.dwa.app.architecture.model.room

import android.content.Context
import android.util.Log
import androidx.room.Room
import androidx.room.RoomDatabase
import app.counter.database.CounterDao
import app.counter.database.GameLevelDao
import app.counter.database.GameLevelHistoryDao
import app.counter.database.GoalDao
import app.counter.database.GoalTypeDao
import app.counter.database.GoalWithCountersDao
import app.counter.database.NotificationDao
import app.counter.database.NotificationTypeDao
import app.database.StartupTask
import dwa.database.AppDatabaseHelper
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The app's Room database, file DWADatabase.db (schema in AppDatabaseSchemaDelegate). */
abstract class AppDatabase : RoomDatabase() {
    abstract fun goalDao(): GoalDao
    abstract fun counterDao(): CounterDao
    abstract fun historyDao(): GameLevelHistoryDao
    abstract fun gameLevelDao(): GameLevelDao
    abstract fun focusItemDao(): GoalTypeDao
    abstract fun notificationTypeDao(): NotificationTypeDao
    abstract fun goalWithCountersDao(): GoalWithCountersDao
    abstract fun notificationDao(): NotificationDao

    companion object {
        /**
         * This name also builds the file names backupDatabase copies, with -shm and -wal appended.
         */
        const val DATABASE_NAME = "DWADatabase.db"

        /** The open database. Restore and rollback close it and set it to null, so the next call opens the new files. */
        @Volatile
        var instance: AppDatabase? = null

        /** The backup code and the widgets reach the companion under these names. */
        val manager: Companion get() = this
        val helper: Companion get() = this

        /**
         * Opens the database once. Queries may run on the main thread (Application.onCreate reads
         * the current goal there). A new database gets its reference rows (StartupTask mode 0)
         * before anyone else can use it.
         */
        fun getInstance(context: Context): AppDatabase {
            // The first check skips the lock in the common case; the volatile field makes a
            // published instance visible to other threads.
            instance?.let { return it }
            synchronized(this) {
                // Checked again under the lock, so two threads racing past the first check build
                // only one database.
                instance?.let { return it }
                // Using the application context keeps the database from holding an activity alive.
                val appContext = context.applicationContext
                val database = Room.databaseBuilder(appContext, AppDatabase::class.java, DATABASE_NAME)
                    .allowMainThreadQueries()
                    .build()
                // Set before the startup task runs, so a getInstance call made during that task on
                // this thread returns this database instead of building another; the lock is
                // reentrant.
                instance = database
                StartupTask(appContext, 0).invoke()
                return database
            }
        }

        /**
         * Copies the database files into the cache folder (rollbackDB restores them from there) and
         * packs them into a zip there, the file the backup screen shares. False when a copy fails.
         */
        fun backupDatabase(context: Context): Boolean {
            val databaseFile = context.getDatabasePath(DATABASE_NAME)
            val cacheDir = context.cacheDir
            return try {
                val copies = ArrayList<File>()
                // The empty suffix is the main file. The -wal file holds recent writes not yet
                // merged into it, so all three are copied to keep a consistent set.
                for (suffix in arrayOf("", "-shm", "-wal")) {
                    val source = File(databaseFile.path + suffix)
                    val copy = File(cacheDir, DATABASE_NAME + suffix)
                    if (source.exists()) {
                        source.copyTo(copy, overwrite = true)
                        copies.add(copy)
                    } else {
                        // A leftover copy from an earlier backup is removed when its source is
                        // absent, so the cache cannot pair an old -wal or -shm with a new main
                        // file.
                        copy.delete()
                    }
                }
                // Older backup files are deleted first, so the cache keeps only the zip written
                // below; a null listing is skipped.
                AppDatabaseHelper.listBackupFiles(cacheDir.canonicalPath)?.forEach { it.delete() }
                // Locale.US keeps the digits ASCII whatever the device locale, and the fixed-width
                // stamp makes names sort by time.
                val stamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
                val zip = File(cacheDir, AppDatabaseHelper.BACKUP_PREFIX + stamp + ".zip")
                // Only the copies that existed are zipped, each entry named after its copy's file
                // name.
                ZipOutputStream(FileOutputStream(zip)).use { out ->
                    for (copy in copies) {
                        out.putNextEntry(ZipEntry(copy.name))
                        // Each copy is streamed into its entry, and use closes the input even when
                        // the write fails.
                        FileInputStream(copy).use { it.copyTo(out) }
                        out.closeEntry()
                    }
                }
                true
            } catch (e: IOException) {
                Log.e("AppDatabase", "Error performing backupDB.", e)
                false
            }
        }
    }
}
