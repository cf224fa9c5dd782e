package app.detail

import app.counter.database.models.GoalWithCounters
import tech.torbevik.dwa.app.architecture.model.room.entities.Counter
import tech.torbevik.dwa.app.architecture.model.room.entities.Goal

// The names the detail, reset and record screens read a goal and its counters by.

/** The running counter. */
val GoalWithCounters.currentRun: Counter get() = currentCounter
val GoalWithCounters.counter: Counter get() = currentCounter

/** The counter holding the record. */
val GoalWithCounters.record: Counter get() = recordCounter
val GoalWithCounters.progress: Counter get() = recordCounter

/** The goal itself. */
val GoalWithCounters.goalEntity: Goal get() = goal
val GoalWithCounters.category: Goal get() = goal
fun GoalWithCounters.goal(): Goal = goal

/** The goal's title. */
val Goal.essence: String? get() = title

/** The goal's type: 1 avoid something, 2 follow something up. */
val Goal.type: Int get() = goalTypeId
val Goal.mode: Int get() = goalTypeId

/** A follow-up goal is kept up every day. */
val Goal.isDaily: Boolean get() = goalTypeId == 2
