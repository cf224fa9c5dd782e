/*
 * Tasks queue on one daemon thread, so they run in submission order and never block process exit.
 */
package executors

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs the app's database and file tasks off the main thread, one after another on a single
 * background thread. [executor] is a plain field so a test can wait for the queue to drain.
 */
object BackgroundExecutor {
    var executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "BackgroundExecutor").apply { isDaemon = true }
    }

    fun execute(task: Runnable) {
        executor.execute(task)
    }

    /**
     * Accepts a Kotlin lambda; whatever it returns is discarded.
     */
    fun execute(task: () -> Any?) {
        executor.execute { task() }
    }
}
