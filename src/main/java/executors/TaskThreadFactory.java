/*
 * Creates threads named arch_disk_io_0, arch_disk_io_1 and so on.
 */
package executors;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the background pool's threads.
 */
public final class TaskThreadFactory implements ThreadFactory {
    /**
     * AtomicInteger keeps the numbers unique when threads are created concurrently.
     */
    private final AtomicInteger threadId = new AtomicInteger(0);

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setName("arch_disk_io_" + threadId.getAndIncrement());
        return thread;
    }
}
