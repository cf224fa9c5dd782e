/*
 * Extension properties that store nothing of their own: each reads and writes the entity field it
 * maps to. Setting startDate or endDate changes creationDate or lastMilestoneNotificationDate
 * directly.
 */
package app.goal.actions

import tech.torbevik.dwa.app.architecture.model.room.entities.GameLevelHistory
import tech.torbevik.dwa.app.architecture.model.room.entities.Goal
import java.util.Date

// The names the goal actions write a goal and its level history by: a goal's startDate is its
// creation date, its endDate the date of its last milestone notification and its name its title; a
// history row's startDate is its event date.

var Goal.startDate: Date? get() = creationDate; set(value) { creationDate = value }

var Goal.endDate: Date? get() = lastMilestoneNotificationDate; set(value) { lastMilestoneNotificationDate = value }

/**
 * Read-only, so a title cannot be changed through name.
 */
val Goal.name: String? get() = title

var GameLevelHistory.startDate: Date? get() = eventDate; set(value) { eventDate = value }
