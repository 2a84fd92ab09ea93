// Replaces androidx.activity.OnBackPressedCallback: an enabled flag and handleOnBackPressed, held by
// an OnBackPressedDispatcher.
package androidx.activity;

public abstract class OnBackPressedCallback {
    private final boolean enabled;

    public OnBackPressedCallback(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public abstract void handleOnBackPressed();
}
