// Replaces androidx.lifecycle.LifecycleRegistry (obfuscated s_2): d = handleLifecycleEvent, which moves
// the state and tells the observers the event.
package androidx.lifecycle;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

public final class s_2 {
    public static final int DESTROYED = 0;
    public static final int INITIALIZED = 1;
    public static final int CREATED = 2;
    public static final int STARTED = 3;
    public static final int RESUMED = 4;

    public final Object owner;
    public int state = INITIALIZED;
    public final CopyOnWriteArrayList<BiConsumer<Object, k_2>> observers = new CopyOnWriteArrayList<>();

    public s_2(Object owner) {
        this.owner = owner;
    }

    public final void addObserver(BiConsumer<Object, k_2> observer) {
        this.observers.add(observer);
    }

    public final void removeObserver(BiConsumer<Object, k_2> observer) {
        this.observers.remove(observer);
    }

    public final void d(k_2 event) {
        this.state = event.targetState();
        for (BiConsumer<Object, k_2> observer : this.observers) {
            observer.accept(this.owner, event);
        }
    }
}
