package app.keyboard;

import org.json.JSONException;

/**
 * Reports one model of a bundle as part of the whole: its progress is shifted by the bytes of the
 * models before it and measured against the bundle's total.
 */
public final class OffsetProgressListener implements InstallCallback {
    public final InstallCallback delegate;
    public final long offset;
    public final long total;

    public OffsetProgressListener(InstallCallback delegate, long offset, long total) {
        this.delegate = delegate;
        this.offset = offset;
        this.total = total;
    }

    @Override
    public final void onStateChanged(String modelId, InstallState state, String detail) {
        delegate.onStateChanged(modelId, state, detail);
    }

    @Override
    public final void onProgress(long downloaded, long total, String modelId) throws JSONException {
        delegate.onProgress(this.offset + downloaded, this.total, modelId);
    }

    @Override
    public final void onFailure(String modelId, String reason) {
        delegate.onFailure(modelId, reason);
    }
}
