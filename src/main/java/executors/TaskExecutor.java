/*
 * Process-wide singleton that gives access to one DefaultTaskExecutor, used both for the
 * background pool through BACKGROUND_EXECUTOR and for posting work to the main thread. getInstance
 * creates the instance on first use, using double-checked locking over the volatile sInstance.
 */
package executors;

import android.os.Handler;
import android.os.Looper;

public final class TaskExecutor {

    public static final DispatchExecutor BACKGROUND_EXECUTOR;

    public final DefaultTaskExecutor delegate = new DefaultTaskExecutor();
    public static volatile TaskExecutor sInstance;

    static {
        BACKGROUND_EXECUTOR = new DispatchExecutor(0);
    }

    public static TaskExecutor getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (TaskExecutor.class) {
            if (sInstance == null) {
                sInstance = new TaskExecutor();
            }
        }
        return sInstance;

    }

    public final void postToMainThread(Runnable runnable) {
        DefaultTaskExecutor defaultTaskExecutor = this.delegate;
        // Lazily create the main-thread handler with double-checked locking.
        if (defaultTaskExecutor.mainHandler == null) {
            synchronized (defaultTaskExecutor.lock) {
                if (defaultTaskExecutor.mainHandler == null) {
                    Handler handler = DefaultTaskExecutor.createMainHandler(Looper.getMainLooper());
                    defaultTaskExecutor.mainHandler = handler;
                }
            }
        }
        // post only queues the runnable; it runs later on the main looper, even when this is
        // called from the main thread.
        defaultTaskExecutor.mainHandler.post(runnable);
    }
}
