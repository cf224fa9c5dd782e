/*
 * Mutable entity holding an optional goal id, a date and a comment text.
 */
package tech.torbevik.dwa.app.architecture.model.room.entities

import java.util.Date

/** A comment on a goal (table Note). */
class Note(@JvmField var goalId: Int?, @JvmField var eventDate: Date?, @JvmField var comment: String?) {
    @JvmField var id: Int = 0
}
