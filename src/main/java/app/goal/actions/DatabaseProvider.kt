/*
 * Holds the AppDatabase from getInstance and throws if it's null.
 */
package app.goal.actions

import android.app.Application
import tech.torbevik.dwa.app.architecture.model.room.AppDatabase

class DatabaseProvider(application: Application) {
    val database: AppDatabase = AppDatabase.getInstance(application)!!
}
