package app.keyboard;

import callbacks.InsetsListener;

/**
 * Five-minute timeout. Every reset cancels the pending task and bumps a
 * generation number; a new task, tagged with that generation, is scheduled
 * only while both the foreground and enabled flags are set.
 */
public final class IdleTimeout {
    public final InsetsListener scheduler;
    public final TaskRunner host;
    public l0.a_2 pending;
    public long generation;
    public boolean foreground;
    public boolean enabled;

    public IdleTimeout(InsetsListener scheduler, TaskRunner host) {
        this.scheduler = scheduler;
        this.host = host;
    }

    public final void reset() {
        if (pending != null) pending.a();
        pending = null;
        long g = ++generation;
        if (!enabled || !foreground) return;
        // 300000 ms = five minutes
        pending = (l0.a_2) scheduler.schedule(300000L, new DeferredAction2(g, this, 0));
    }

}
