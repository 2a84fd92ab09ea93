package app.keyboard;

import org.json.JSONException;

/**
 * Kind 1 reports an import's copied bytes against the size of the picked file (the model's size
 * when that is unknown) to the install callback.
 */
public final class ProgressReporter {
    public final int kind;
    public final InstallCallback callback;
    public final ModelSpec spec;

    public ProgressReporter(InstallCallback callback, ModelSpec spec, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.spec = spec;
    }

    public final void report(long copied, long total) throws JSONException {
        callback.onProgress(copied, total > 0 ? total : spec.totalSize(), spec.id);
    }
}
