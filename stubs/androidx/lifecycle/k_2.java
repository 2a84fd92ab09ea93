// Replaces androidx.lifecycle.Lifecycle.Event (obfuscated k_2).
package androidx.lifecycle;

public enum k_2 {
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY,
    ON_ANY;

    /** The state an owner is in right after this event. */
    public final int targetState() {
        switch (this) {
            case ON_CREATE:
            case ON_STOP:
                return s_2.CREATED;
            case ON_START:
            case ON_PAUSE:
                return s_2.STARTED;
            case ON_RESUME:
                return s_2.RESUMED;
            case ON_DESTROY:
                return s_2.DESTROYED;
            default:
                throw new IllegalArgumentException(this + " has no target state");
        }
    }
}
