// Replaces androidx.activity.OnBackPressedDispatcher: the last enabled callback added handles back;
// with none, the fallback (the activity's own back handling) runs.
package androidx.activity;

import java.util.ArrayList;
import java.util.function.Consumer;

public final class OnBackPressedDispatcher {
    final ArrayList<OnBackPressedCallback> callbacks = new ArrayList<>();
    private final Runnable fallback;

    public OnBackPressedDispatcher(Runnable fallback) {
        this.fallback = fallback;
    }

    public OnBackPressedDispatcher() {
        this(null);
    }

    public void addCallback(OnBackPressedCallback callback) {
        this.callbacks.add(callback);
        callback.dispatchers.add(this);
    }

    /** OnBackPressedDispatcherKt.addCallback: a callback that hands itself to onBackPressed. */
    public OnBackPressedCallback addCallback(boolean enabled, Consumer<OnBackPressedCallback> onBackPressed) {
        OnBackPressedCallback callback = new OnBackPressedCallback(enabled) {
            @Override
            public void handleOnBackPressed() {
                onBackPressed.accept(this);
            }
        };
        addCallback(callback);
        return callback;
    }

    public boolean hasEnabledCallbacks() {
        for (OnBackPressedCallback callback : this.callbacks) {
            if (callback.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    public void onBackPressed() {
        for (int i = this.callbacks.size() - 1; i >= 0; i--) {
            OnBackPressedCallback callback = this.callbacks.get(i);
            if (callback.isEnabled()) {
                callback.handleOnBackPressed();
                return;
            }
        }
        if (this.fallback != null) {
            this.fallback.run();
        }
    }
}
