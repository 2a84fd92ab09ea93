// Replaces the emoji metadata loader callback (see app.util.LoaderCallback) under the renamed name
// app.io.Ranges, with kotlin.ranges.RangesKt.coerceIn(value, 0f, 1f) as clamp; onFailure is the
// callback's onFailed.
package app.io;

import kotlin.ranges.RangesKt;

public abstract class Ranges extends app.util.LoaderCallback {
    public static float clamp(float value) {
        return RangesKt.coerceIn(value, 0.0f, 1.0f);
    }

    public final void onFailure(Throwable throwable) {
        onFailed(throwable);
    }
}
