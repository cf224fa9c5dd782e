/*
 * Only holds a TaggedHolder constructed with 15 and the Application.
 */
package app.viewmodel

import android.app.Application
import app.counter.database.TaggedHolder

class StatsViewModel(application: Application) : androidx.lifecycle.AndroidViewModel(application) {

    val reminderRepository: TaggedHolder = TaggedHolder(15, application)
}
