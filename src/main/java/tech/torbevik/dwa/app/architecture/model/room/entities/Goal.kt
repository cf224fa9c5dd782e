/*
 * Mutable goal entity whose constructor sets the type, both counter links, the title, the creation
 * date and the sort order. The id, description, flags and milestone date start at zero, null or
 * false.
 */
package tech.torbevik.dwa.app.architecture.model.room.entities

import java.util.Date

/** A goal (table Goal): its type, title, its current and record counters and its flags. */
class Goal(
    @JvmField var goalTypeId: Int,
    @JvmField var currentCounterId: Int,
    @JvmField var recordCounterId: Int,
    @JvmField var title: String?,
    @JvmField var creationDate: Date?,
    @JvmField var order: Int
) {
    @JvmField var id: Int = 0
    @JvmField var description: String? = null
    @JvmField var favorite: Boolean = false
    @JvmField var archived: Boolean = false
    @JvmField var paused: Boolean = false
    @JvmField var lastMilestoneNotificationDate: Date? = null
    @JvmField var stopped: Boolean = false
}
