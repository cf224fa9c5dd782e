package app.priority

/** The priority of an event's transport. */
enum class Priority { DEFAULT, VERY_LOW, HIGHEST }
