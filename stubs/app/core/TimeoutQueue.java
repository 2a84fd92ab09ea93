// Replaces okio.AsyncTimeout's queue of pending timeouts under the name app.core.TimeoutQueue, with
// only what SpeechHotwordUtilsKt.takeNext (AsyncTimeout's awaitTimeout) reads: the sentinel head,
// each node's next and deadline, and the condition it waits on (holding lock) with the idle timeout.
package app.core;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class TimeoutQueue {
    public static final ReentrantLock lock = new ReentrantLock();
    public static final Condition condition = lock.newCondition();
    public static final long waitMillis = 60000L;
    public static final long idleNanos = TimeUnit.MILLISECONDS.toNanos(waitMillis);
    public static final TimeoutQueue head = new TimeoutQueue();

    public TimeoutQueue next;
    public long deadline;
}
