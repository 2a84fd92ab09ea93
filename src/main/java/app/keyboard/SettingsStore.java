package app.keyboard;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Runs the tasks handed to it one after another on a backing executor: execute queues a task and,
 * unless a drain is already scheduled, hands DispatchTask kind 1 to the backing executor, which
 * drains the queue.
 */
public final class SettingsStore implements Executor {
    public final Executor backing;
    public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    public boolean scheduled;

    public SettingsStore(Executor backing) {
        this.backing = backing;
    }

    @Override
    public void execute(Runnable task) {
        synchronized (this) {
            tasks.add(task);
            if (scheduled) {
                return;
            }
            scheduled = true;
        }
        backing.execute(new DispatchTask(1, this));
    }

    /** Runs the queued tasks in order, including those queued while it runs. */
    public void drain() {
        while (true) {
            Runnable next;
            synchronized (this) {
                next = tasks.poll();
                if (next == null) {
                    scheduled = false;
                    return;
                }
            }
            next.run();
        }
    }
}
