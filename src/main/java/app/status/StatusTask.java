package app.status;

import app.setup.LoadCallback;

/** Reports a background job's failure code to the callback, with no payload. */
public final class StatusTask implements Runnable {
    public final LoadCallback callback;
    public final int code;

    public StatusTask(LoadCallback callback, int code) {
        this.callback = callback;
        this.code = code;
    }

    @Override
    public final void run() {
        this.callback.onResult(this.code, null);
    }
}
