/*
 * Mutable entity for one run of a goal. The primary constructor takes the start date and two
 * flags; the secondary one also links the run to a goal and sets record to false.
 */
package tech.torbevik.dwa.app.architecture.model.room.entities

import java.util.Date

/** One run of a goal (table Counter): from its start date to its end date, with the days it reached. */
class Counter(var startDate: Date?, var record: Boolean, var paused: Boolean) {
    var id: Int = 0
    var goalId: Int? = null
    var endDate: Date? = null
    var counter: Int = 0
    var endComment: String? = null
    var stopped: Boolean = false

    /** A new run of the goal [goalId] from [startDate]. */
    constructor(goalId: Int, startDate: Date, paused: Boolean) : this(startDate, false, paused) {
        this.goalId = goalId
    }
}
