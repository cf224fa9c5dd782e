/*
 * Queues runnables and hands them one at a time to an underlying executor, tracking the running
 * one in active under a shared lock. execute wraps each command, queues it and starts it only when
 * nothing is active. scheduleNext polls the next task, leaving active null once the queue is
 * empty. Mode 0 comes from the PooledExecutor constructor and mode 1 from any other Executor.
 */
package app.executor

import app.counter.DispatchRunnable
import app.work.PooledExecutor
import java.util.ArrayDeque
import java.util.concurrent.Executor

class SerialExecutor private constructor(val mode: Int, val executor: Executor) : Executor {
    val tasks = ArrayDeque<Runnable>()
    var active: Runnable? = null
    val lock = Any()

    constructor(executor: Executor): this(1, executor)

    constructor(executor: PooledExecutor): this(0, executor)

    private fun runNext() {
        synchronized(lock) {
            active = tasks.poll()
            active?.let {
                (executor as PooledExecutor).execute(it)
            }
        }
    }

    fun scheduleNext() {
        when (mode) {
            0 -> runNext()
            else -> {
                synchronized(lock) {
                    active = tasks.poll()
                    active?.let {
                        executor.execute(it)
                    }
                }
            }
        }
    }

    override fun execute(command: Runnable) {
        when (mode) {
            0 -> enqueue(command)
            else -> {
                synchronized(lock) {
                    tasks.offer(DispatchRunnable(command, 16, this))
                    if (active == null) {
                        // The monitor is reentrant, so calling scheduleNext while this block
                        // already holds the lock does not block.
                        scheduleNext()
                    }
                }
            }
        }
    }

    private fun enqueue(command: Runnable) {
        synchronized(lock) {
            tasks.add(DispatchRunnable(this, 12, command))
            if (active == null) {
                scheduleNext()
            }
        }
    }
}
