/*
 * Static wrapper over Handler.createAsync, whose messages are not held back by sync barriers;
 * needs API 28 or higher.
 */
package executors;

import android.os.Handler;
import android.os.Looper;

/**
 * The asynchronous Handler of API 28 and later.
 */
public final class HandlerApi28 {
    private HandlerApi28() {
    }

    public static Handler createAsync(Looper looper) {
        return Handler.createAsync(looper);
    }
}
