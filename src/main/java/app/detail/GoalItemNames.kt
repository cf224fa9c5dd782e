package app.detail

import app.counter.database.models.GoalWithStartDate
import tech.torbevik.dwa.app.architecture.model.room.entities.Goal

/** A goal list item's goal (the row's entity). */
val GoalWithStartDate.goalEntity: Goal get() = goal
