/*
 * Filled after construction: goal throws if read while unset, startDate may stay null, and
 * recordDaysCount stays 0 until written.
 */
package app.counter.database.models

import tech.torbevik.dwa.app.architecture.model.room.entities.Goal
import java.util.Date

/** A goal with the start date of its current counter and the days of its record counter. */
class GoalWithStartDate {
    lateinit var goal: Goal
    @JvmField var startDate: Date? = null
    @JvmField var recordDaysCount: Int = 0
}
