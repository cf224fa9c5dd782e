/*
 * Adapts Executor so that a runnable is either handed to the shared four-thread pool or run
 * synchronously on the calling thread.
 */
package executors;

import java.util.concurrent.Executor;

public final class DispatchExecutor implements Executor {
    // 0 = run on the shared background pool, otherwise run directly.
    public final int variant;

    public DispatchExecutor(int i) {
        this.variant = i;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        switch (this.variant) {
            case 0:
                TaskExecutor.getInstance().delegate.executorService.execute(runnable);
                return;
            default:
                // Runs on the caller's thread, so any exception propagates straight to the caller
                // of execute.
                runnable.run();
                return;
        }
    }
}
