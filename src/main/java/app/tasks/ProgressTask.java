package app.tasks;

import app.setup.LoadCallback;

import java.io.Serializable;

/** Kind 3: hands a successful background result (code 0) and its payload to the callback. */
public final class ProgressTask implements Runnable {
    public final LoadCallback callback;
    public final Object payload;
    public final int kind;

    public ProgressTask(LoadCallback callback, Object payload, int kind) {
        this.callback = callback;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.callback.onResult(0, (Serializable) this.payload);
    }
}
