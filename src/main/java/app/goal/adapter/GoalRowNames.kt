/*
 * Read-only extension names over GoalWithStartDate and Goal, each returning its mapped field
 * unchanged: date may be null, and count is 0 until set.
 */
package app.goal.adapter

import app.counter.database.models.GoalWithStartDate
import tech.torbevik.dwa.app.architecture.model.room.entities.Goal
import java.util.Date

/**
 * The goal rows' names for a list item: category = its goal, date = the current counter's start,
 * count = the record days; on the goal: name = title, type = goal type (2 = follow-up), showIcon = paused.
 */
val GoalWithStartDate.category: Goal get() = goal
val GoalWithStartDate.date: Date? get() = startDate
val GoalWithStartDate.count: Int get() = recordDaysCount
val Goal.name: String? get() = title
val Goal.type: Int get() = goalTypeId
val Goal.showIcon: Boolean get() = paused
