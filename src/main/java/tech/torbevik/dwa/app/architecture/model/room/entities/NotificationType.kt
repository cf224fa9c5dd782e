package tech.torbevik.dwa.app.architecture.model.room.entities

/** A kind of notification (table NotificationType). */
class NotificationType(@JvmField var id: Int, @JvmField var name: String?)
