/*
 * Read-only extensions with no backing state: each read goes straight to the entity's own field,
 * so it always shows that field's current value.
 */
package app.widget

import app.counter.database.GoalDao
import app.counter.database.models.GoalWithCounters
import app.counter.database.models.GoalWithStartDate
import tech.torbevik.dwa.app.architecture.model.room.entities.Counter
import tech.torbevik.dwa.app.architecture.model.room.entities.Goal

// The names GoalWidgetUpdateTask reads goals by: a goal row's entity is its goal; a goal's type is its
// goal type and isCompleted its paused flag; with its counters, info is the running counter and
// counter the record counter.

val GoalWithStartDate.entity: Goal get() = goal

val Goal.type: Int get() = goalTypeId

/**
 * This reads paused, not a completion field, so any code that sets paused changes what the widgets
 * treat as completed.
 */
val Goal.isCompleted: Boolean get() = paused

val GoalWithCounters.info: Counter get() = currentCounter

val GoalWithCounters.counter: Counter get() = recordCounter

/** The goal row by id, with its start date. */
fun GoalDao.findById(id: Int): GoalWithStartDate? = findWithStartDateById(id)
