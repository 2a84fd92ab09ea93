// Replaces androidx.core.app.ActivityRecreator's posted steps (kind-switched): 0 hands the callbacks
// the recreating token, 1 unregisters the callbacks from the application.
package app.recreate;

import android.app.Application;

public final class RecreateStep implements Runnable {
    public final int kind;
    public final Application application;
    public final RecreateCallbacks callbacks;
    public final Object token;

    public RecreateStep(RecreateCallbacks callbacks, Object token, int kind) {
        this.kind = kind;
        this.application = null;
        this.callbacks = callbacks;
        this.token = token;
    }

    public RecreateStep(Application application, RecreateCallbacks callbacks, int kind, boolean unused) {
        this.kind = kind;
        this.application = application;
        this.callbacks = callbacks;
        this.token = null;
    }

    @Override
    public void run() {
        if (this.kind == 0) {
            this.callbacks.token = this.token;
        } else {
            this.application.unregisterActivityLifecycleCallbacks(this.callbacks);
        }
    }
}
