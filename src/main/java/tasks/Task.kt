/*
 * Declares a completable task whose status, error and result can be read, with completion
 * listeners run on a given executor. The abstract implementation adds a cancelled flag.
 */
package tasks

import java.util.concurrent.Executor

/** A task that completes later with a result or an exception, as notifications.NotificationHelper.awaitTask waits for it. */
interface Task<T> {
    val isComplete: Boolean
    val exception: Exception?
    val result: T

    /**
     * Returns a Task so that calls can be chained.
     */
    fun addOnCompleteListener(executor: Executor, listener: CompleteListener<T>): Task<T>
}

/** Told when a task completes. */
fun interface CompleteListener<T> {
    fun onComplete(task: Task<T>)
}

/** The task implementation, which also knows whether the task was cancelled. */
abstract class TaskImpl<T> : Task<T> {
    abstract val canceled: Boolean
}
