/*
 * Mutable entity tying a notification type to a goal. The clicked flag, the creation date and both
 * texts start unset and are assigned after construction.
 */
package tech.torbevik.dwa.app.architecture.model.room.entities

import java.util.Date

/** A notification shown for a goal (table Notification). */
class Notification(@JvmField var notificationTypeId: Int, @JvmField var goalId: Int) {
    @JvmField var id: Int = 0
    @JvmField var clicked: Boolean = false
    @JvmField var creationDate: Date? = null
    @JvmField var description: String? = null
    @JvmField var detail: String? = null
}
