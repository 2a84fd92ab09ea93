// Replaces androidx.activity.OnBackPressedCallback: an enabled flag and handleOnBackPressed, held by
// an OnBackPressedDispatcher.
package androidx.activity;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class OnBackPressedCallback {
    private boolean enabled;
    final CopyOnWriteArrayList<OnBackPressedDispatcher> dispatchers = new CopyOnWriteArrayList<>();

    public OnBackPressedCallback(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void remove() {
        for (OnBackPressedDispatcher dispatcher : this.dispatchers) {
            dispatcher.callbacks.remove(this);
        }
        this.dispatchers.clear();
    }

    public abstract void handleOnBackPressed();
}
