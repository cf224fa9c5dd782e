/*
 * INSTANCE is a Java-visible shared executor, built as DispatchExecutor kind 1.
 */
package executors

import java.util.concurrent.Executor

/** Runs each command at once on the calling thread. */
object DirectExecutor {
    @JvmField
    val INSTANCE: Executor = DispatchExecutor(1)
}
