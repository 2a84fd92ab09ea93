// Replaces androidx.lifecycle.LifecycleRegistry (obfuscated s_2): d = handleLifecycleEvent, which moves
// the state.
package androidx.lifecycle;

public final class s_2 {
    public static final int DESTROYED = 0;
    public static final int INITIALIZED = 1;
    public static final int CREATED = 2;
    public static final int STARTED = 3;
    public static final int RESUMED = 4;

    public int state = INITIALIZED;

    public final void d(k_2 event) {
        this.state = event.targetState();
    }
}
