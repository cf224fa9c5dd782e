/*
 * Holder filled field by field: reading any of the three lateinit fields before it is set throws
 * UninitializedPropertyAccessException.
 */
package app.counter.database.models

import tech.torbevik.dwa.app.architecture.model.room.entities.Counter
import tech.torbevik.dwa.app.architecture.model.room.entities.Goal

/** A goal with its current and its record counter. */
class GoalWithCounters {
    lateinit var goal: Goal
    lateinit var currentCounter: Counter
    lateinit var recordCounter: Counter
}
