/*
 * InstallCallback that forwards only progress to a QuickReplyPostProcessor, shifted by a fixed
 * offset and reported against a fixed overall length. State changes and failures are not
 * forwarded.
 */
package app.keyboard;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;

import quickreply.post.QuickReplyPostProcessor;

public final class OffsetCallback implements InstallCallback {
    public final QuickReplyPostProcessor delegate;
    public final long offset;
    public final long length;

    public OffsetCallback(QuickReplyPostProcessor delegate, long offset, long length) {
        this.delegate = delegate;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final void onStateChanged(String modelName, InstallState state, String message) {}

    @Override
    public final void onProgress(long downloaded, long total, String message) throws JSONException {
        // Reports progress within a larger transfer. With offset 1000, length 5000 and 200 bytes
        // downloaded, the delegate sees 1200 of 5000; this callback's own total is ignored.
        delegate.onProgress(offset + downloaded, length, message);
    }

    @Override
    public final void onFailure(String modelName, String reason) {
        // Only the null check runs here, and the reason is not passed on.
        Intrinsics.checkNotNullParameter(reason, "status");
    }
}
