/*
 * Holds one process-wide ClipState and one single-thread executor for dictionary loading. init
 * moves the state from NOT_READY to LOADING under the state's lock, then queues a DispatchTask
 * that wraps a kind 0 AssetLoader. Because the executor has one thread, queued loads run one after
 * another.
 */
package app.dict2;

import app.keyboard.ClipState;
import app.keyboard.NamedThreadFactory2;
import app.setup.DispatchTask;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Process-wide dictionary state and loading. */
public abstract class EngineLoader {
    public static final ClipState state;
    public static final ExecutorService loader;

    static {
        ClipState initial = new ClipState();
        // Starts at NOT_READY so that the first init call goes ahead.
        initial.status = LoadState.NOT_READY;
        initial.value = Y.w_2.b_2;
        state = initial;
        loader = Executors.newSingleThreadExecutor(new NamedThreadFactory2(9));
    }

    public static void init(final Context context) {
        // The task keeps the application context rather than the one passed in.
        final Context appCtx = context.getApplicationContext();
        ClipState current = state;
        Executor executor = loader;
        AssetLoader task = new AssetLoader(appCtx, 0);
        // Loading starts only from NOT_READY, once
        synchronized (current) {
            // The check and the set share one lock, so concurrent callers queue only one task;
            // later callers see LOADING or a later state and return.
            if ((LoadState) current.status != LoadState.NOT_READY) {
                return;
            }
            current.status = LoadState.LOADING;
        }
        // The task is queued after the lock is released.
        executor.execute(new DispatchTask(current, task, 14));
    }
}
