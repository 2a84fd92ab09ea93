// Replaces the emoji metadata loader callback (see app.util.LoaderCallback) under the renamed name
// app.io.Ranges; onFailure is the callback's onFailed.
package app.io;

public abstract class Ranges extends app.util.LoaderCallback {
    public final void onFailure(Throwable throwable) {
        onFailed(throwable);
    }
}
