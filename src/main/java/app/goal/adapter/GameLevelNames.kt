package app.goal.adapter

import tech.torbevik.dwa.app.architecture.model.room.entities.GameLevel

// The names the progress list reads a level by.

/** The level's number (1..11). */
val GameLevel.type: Int get() = id

/** The days the level needs. */
val GameLevel.count: Int get() = daysCount
