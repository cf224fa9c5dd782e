package app.process

/** The settings of a process, as app.counter.database.GoalQueries kind 15 receives them. */
class ProcessConfig
