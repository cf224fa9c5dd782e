package app.work

import java.util.concurrent.Executor

/** An executor backed by a thread pool, the kind SerialExecutor's mode 0 hands its tasks to. */
interface PooledExecutor : Executor
