package tech.torbevik.dwa.app.architecture.model.room.entities

/** A kind of goal (table GoalType): 1 avoid something, 2 follow up something. */
class GoalType(@JvmField var id: Int, @JvmField var name: String?)
