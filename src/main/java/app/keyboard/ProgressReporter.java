package app.keyboard;

import org.json.JSONException;

/**
 * Kind 1 reports an import's copied bytes against the model's size to the install callback.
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

    public final void report(long copied) throws JSONException {
        callback.onProgress(copied, spec.totalSize(), spec.id);
    }
}
