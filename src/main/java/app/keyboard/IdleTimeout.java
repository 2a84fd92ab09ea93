package app.keyboard;

import callbacks.InsetsListener;
import tasks.Task;

/**
 * Five-minute timeout. Every reset cancels the pending task and bumps a
 * generation number; a new task, tagged with that generation, is scheduled
 * only while both the foreground and enabled flags are set.
 */
public final class IdleTimeout {
    public final InsetsListener scheduler;
    public final TaskRunner host;
    public Task pending;
    public long generation;
    public boolean foreground;
    public boolean enabled;

    public IdleTimeout(InsetsListener scheduler, TaskRunner host) {
        this.scheduler = scheduler;
        this.host = host;
    }

    public final void reset() {
        if (pending != null) pending.cancel();
        pending = null;
        long g = ++generation;
        if (!enabled || !foreground) return;
        // 300000 ms = five minutes
        pending = (Task) scheduler.schedule(300000L, new DeferredAction2(g, this, 0));
    }

}
