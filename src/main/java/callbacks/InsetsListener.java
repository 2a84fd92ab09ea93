package callbacks;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The voice session's idle timer: schedule runs a task after a delay and hands back a handle that
 * cancels it; a() is the idle action itself (IdleTimeout calls it when the timeout fires).
 */
public final class InsetsListener implements l0.a_2 {
    public final ScheduledExecutorService timer;
    public final Runnable onIdle;

    public InsetsListener(ScheduledExecutorService timer, Runnable onIdle) {
        this.timer = timer;
        this.onIdle = onIdle;
    }

    public final Object schedule(long delayMs, l0.a_2 task) {
        final ScheduledFuture<?> future = timer.schedule(() -> { task.a(); }, delayMs, TimeUnit.MILLISECONDS);
        return new l0.a_2() {
            @Override
            public Object a() {
                future.cancel(false);
                return app.result.Unit.INSTANCE;
            }
        };
    }

    @Override
    public final Object a() {
        onIdle.run();
        return app.result.Unit.INSTANCE;
    }
}
