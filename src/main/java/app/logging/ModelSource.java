package app.logging;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import app.keyboard.DispatchTask;
import app.keyboard.LogEntry;
import app.keyboard.TextLambda;

/**
 * The diagnostic events kept in a file across restarts (DebugLog.modelSource). Lines are queued and
 * appended by one writer thread (DispatchTask kind 0), which keeps the newest 2000 once the file
 * passes 4000 lines; listNames gives the lines the file holds.
 */
public final class ModelSource implements app.trace.ModelSource {
    public final File file;
    public final LinkedBlockingQueue<LogEntry> queue = new LinkedBlockingQueue<>();
    /** Queued entries that nobody waits on. */
    public final AtomicInteger pending = new AtomicInteger();
    public final ReentrantLock lock = new ReentrantLock();
    /** Lines in the file; negative until the writer has counted them. */
    public int lineCount = -1;
    /** Forces an awaited batch to the storage device. */
    public final TextLambda syncAction = new TextLambda(3);

    public ModelSource(File file) {
        this.file = file;
        Thread writer = new Thread(new DispatchTask(0, this), "QuickReplyEventLog");
        writer.setDaemon(true);
        writer.start();
    }

    /** Queues a line; with await, waits (up to timeoutMs) until its batch has been written. */
    public void append(String line, boolean await, long timeoutMs) {
        if (!await) {
            pending.incrementAndGet();
            queue.add(new LogEntry(line, null));
            return;
        }
        CountDownLatch written = new CountDownLatch(1);
        queue.add(new LogEntry(line, written));
        try {
            written.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public Iterable listNames() {
        lock.lock();
        try {
            return file.exists() ? i0.m_2.readLines(file) : Collections.EMPTY_LIST;
        } finally {
            lock.unlock();
        }
    }
}
