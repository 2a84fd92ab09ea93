package app.core;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Queue of pending timeouts ordered by deadline, behind a sentinel head; SpeechHotwordUtilsKt.takeNext
 * waits on condition (holding lock) for the first one to expire.
 */
public class TimeoutQueue {
    public static final ReentrantLock lock = new ReentrantLock();
    public static final Condition condition = lock.newCondition();
    public static final long waitMillis = 60000L;
    public static final long idleNanos = TimeUnit.MILLISECONDS.toNanos(waitMillis);
    public static final TimeoutQueue head = new TimeoutQueue();

    public TimeoutQueue next;
    public long deadline;

    /** Inserts node in deadline order and wakes the waiter. */
    public static void schedule(TimeoutQueue node, long timeoutNanos) {
        lock.lock();
        try {
            node.deadline = System.nanoTime() + timeoutNanos;
            TimeoutQueue prev = head;
            while (prev.next != null && prev.next.deadline - node.deadline <= 0) {
                prev = prev.next;
            }
            node.next = prev.next;
            prev.next = node;
            condition.signal();
        } finally {
            lock.unlock();
        }
    }

    /** Removes node; false when it already fired. */
    public static boolean cancel(TimeoutQueue node) {
        lock.lock();
        try {
            for (TimeoutQueue prev = head; prev.next != null; prev = prev.next) {
                if (prev.next == node) {
                    prev.next = node.next;
                    node.next = null;
                    return true;
                }
            }
            return false;
        } finally {
            lock.unlock();
        }
    }
}
