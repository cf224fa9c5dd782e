/*
 * Holds the shared background pool of four threads built by TaskThreadFactory, and the main-thread
 * Handler that TaskExecutor creates lazily under lock. createMainHandler builds a Handler whose
 * messages are asynchronous where possible, falling back to an ordinary Handler.
 */
package executors;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DefaultTaskExecutor {
    public final ExecutorService executorService;
    public volatile Handler mainHandler;
    public final Object lock;

    {
        this.lock = new Object();
        this.executorService = Executors.newFixedThreadPool(4, new TaskThreadFactory());
    }

    public static Handler createMainHandler(Looper looper) {
        if (Build.VERSION.SDK_INT >= 28) {
            return HandlerApi28.createAsync(looper);
        }
        // Before API 28 the async Handler constructor is only reachable by reflection.
        try {
            Handler newInstance = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE).newInstance(looper, null, Boolean.TRUE);
            return newInstance;
        } catch (IllegalAccessException | InstantiationException unused) {
            // If the reflective call fails in any way, the handler is created without the async
            // flag; posts still reach the looper, only as ordinary messages.
            return new Handler(looper);
        } catch (NoSuchMethodException unused2) {
            return new Handler(looper);
        } catch (InvocationTargetException unused3) {
            return new Handler(looper);
        }
    }
}
