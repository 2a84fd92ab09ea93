/*
 * Wraps a pool of exactly one thread made by the given factory, along with a lock object and a
 * volatile shutdown flag that callers share.
 */
package app.keyboard;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// A single worker thread with a one-slot queue.
public final class InkExecutor {
    public final Object lock = new Object();
    public final ThreadPoolExecutor executor;

    public InkExecutor(NamedThreadFactory factory) {
        // With one thread and a queue of capacity 1, one task can run and one can wait. Any
        // further submit is rejected by the default AbortPolicy with RejectedExecutionException.
        this.executor = new ThreadPoolExecutor(
                1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(1), factory);
    }

    public volatile boolean shutdown = false;
}
