/*
 * Bounded, thread-safe queue that passes short sample buffers from producers to a consumer,
 * guarded by one ReentrantLock and its notEmpty condition. offer copies each buffer and refuses it
 * without waiting when the queue is closed or already holds 240 entries. take blocks until a
 * buffer arrives, the queue is closed, or an error is stored. close drops pending buffers and
 * wakes waiters. fail closes the queue with a cause that take rethrows, unless the queue was
 * already closed.
 */
package app.keyboard;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class ShortBlockingQueue {
    public final ArrayDeque<short[]> queue;
    public final ReentrantLock lock = new ReentrantLock();
    public final Condition notEmpty;
    public final int capacity;
    public boolean closed;
    public Throwable error;

    public ShortBlockingQueue() {
        Condition newCondition = this.lock.newCondition();
        this.notEmpty = newCondition;
        // The deque starts at the same size as the capacity limit checked in offer.
        this.queue = new ArrayDeque<>(240);
        this.capacity = 240;
    }

    public final void close() {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            if (!this.closed) {
                this.closed = true;
                // Only the first close clears error; if fail closed the queue earlier, its error
                // stays and take keeps throwing it.
                this.error = null;
            }
            // Pending buffers are dropped on every call, so take then returns null unless an
            // earlier fail left an error.
            this.queue.clear();
            this.notEmpty.signalAll();
        } finally {
            reentrantLock.unlock();
        }
    }

    public final void fail(Throwable cause) {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            if (this.closed) {
                return;
            }
            this.closed = true;
            this.error = cause;
            // With a null cause the queued buffers are kept, so take drains them before returning
            // null.
            if (cause != null) {
                this.queue.clear();
            }
            this.notEmpty.signalAll();
        } finally {
            reentrantLock.unlock();
        }
    }

    public final boolean offer(short[] samples) {
        ReentrantLock reentrantLock;
        reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            // When full, this returns false instead of blocking; for example, with 240 buffers
            // queued and none taken, the next one is dropped.
            if (this.closed || this.queue.size() >= this.capacity) {
                return false;
            }
            // Because the array is copied, the caller can reuse its own array once offer returns.
            short[] copyOf = Arrays.copyOf(samples, samples.length);
            this.queue.addLast(copyOf);
            // One buffer was added, so waking a single waiting taker is enough.
            this.notEmpty.signal();
            return true;
        } finally {
            reentrantLock.unlock();
        }
    }

    public final short[] take() {
        ReentrantLock reentrantLock;
        reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            while (true) {
                // A stored error is rethrown on every call, before any remaining buffer is
                // returned.
                Throwable th = this.error;
                if (th == null) {
                    ArrayDeque<short[]> arrayDeque = this.queue;
                    if (!arrayDeque.isEmpty()) {
                        return arrayDeque.removeFirst();
                    }
                    // Null here means the queue is closed and has no buffers left.
                    if (this.closed) {
                        return null;
                    }
                    try {
                        // await releases the lock while waiting, and the loop checks error, queue
                        // and closed again after each wakeup.
                        this.notEmpty.await();
                    } catch (InterruptedException unused) {
                        // The interrupt flag is set again, and the null return looks the same as
                        // for a closed, empty queue.
                        Thread.currentThread().interrupt();
                        return null;
                    }
                } else {
                    // sneakyThrow never returns; the throw keyword only ends this branch.
                    throw sneakyThrow(th);
                }
            }
        } finally {
            reentrantLock.unlock();
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
