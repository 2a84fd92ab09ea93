// Replaces androidx.core.app.ActivityRecreator.LifecycleCheckCallbacks: watches the activity being
// recreated; token = its recreating token once step 0 has run.
package app.recreate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class RecreateCallbacks implements Application.ActivityLifecycleCallbacks {
    public Object activity;
    public Object token;
    public final int hash;
    public boolean started;
    public boolean destroyed;
    public boolean stopQueued;

    public RecreateCallbacks(Activity activity) {
        this.activity = activity;
        this.hash = activity.hashCode();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (this.activity == activity) {
            this.started = true;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (this.destroyed && !this.stopQueued && !this.started && this.token != null) {
            this.stopQueued = true;
            this.token = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
            this.destroyed = true;
        }
    }
}
