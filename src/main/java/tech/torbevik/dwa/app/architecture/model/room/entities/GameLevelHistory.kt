/*
 * Mutable entity linking a goal, an optional run and a level to an event date.
 */
package tech.torbevik.dwa.app.architecture.model.room.entities

import java.util.Date

/** A level a goal reached (table GameLevelHistory), with the run and the date. */
class GameLevelHistory(
    @JvmField var goalId: Int,
    @JvmField var counterId: Int?,
    @JvmField var gameLevelId: Int,
    @JvmField var eventDate: Date?
) {
    @JvmField var id: Int = 0
}
