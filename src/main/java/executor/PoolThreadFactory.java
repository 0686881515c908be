/*
 * Creates plain threads numbered from 1 by an atomic counter, so concurrent callers never get the
 * same name.
 */
package executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each thread of the pool with the next number: "pool-thread-1", "pool-thread-2", ...
 */
public final class PoolThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger();

    @Override
    public final Thread newThread(Runnable runnable) {
        // Each new thread takes its daemon status and priority from the thread that calls
        // newThread.
        return new Thread(runnable, "pool-thread-" + this.count.incrementAndGet());
    }
}
