/*
 * Declares a holder that exposes one finishable task, plus an empty holder class.
 */
package tasks

/** A holder of a task that the success role of app.dispatch.Dispatcher finishes. */
interface TaskSource {
    val task: Task

    interface Task {
        fun finish()
    }
}

/** The empty task holder app.dispatch.Dispatcher kind 10 starts with. */
class TaskHolder
