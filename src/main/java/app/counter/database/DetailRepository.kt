/*
 * Pairs the Application with the AppDatabase instance it obtains once, at construction, from
 * AppDatabase.getInstance.
 */
package app.counter.database

import android.app.Application
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase

/** The database and the application that the detail and reset screens' tasks work with. */
class DetailRepository(@JvmField val application: Application) {
    @JvmField val database: AppDatabase = AppDatabase.getInstance(application)
}
