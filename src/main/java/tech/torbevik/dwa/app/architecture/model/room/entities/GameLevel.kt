package tech.torbevik.dwa.app.architecture.model.room.entities

/** A level (table GameLevel), reached after [daysCount] days. */
class GameLevel(@JvmField var name: String?, @JvmField var id: Int, @JvmField var daysCount: Int)
