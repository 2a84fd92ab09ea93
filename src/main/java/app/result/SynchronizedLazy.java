/*
 * Computes a value on the first request, caches it, and guards that first computation with a lock
 * so concurrent callers share one result.
 */
package app.result;

import java.io.Serializable;
import l0.a_2;

public final class SynchronizedLazy implements Serializable
{
    public a_2 initializer;
    /**
     * Holds UninitializedValue.INSTANCE until the initializer has run. It is volatile so the
     * unlocked read in getValue sees a fully published value.
     */
    public volatile Object value;
    public final Object lock;
    
    public SynchronizedLazy(final a_2 initializer) {
        this.initializer = initializer;
        this.value = UninitializedValue.INSTANCE;
        this.lock = this;
    }
    
    public final Object getValue() {
        final Object value = this.value;
        if (value != UninitializedValue.INSTANCE) {
            return value;
        }
        synchronized (this.lock) {
            Object result;
            // Checked again under the lock because another thread may have finished initializing
            // between the first check and taking the lock.
            if ((result = this.value) == UninitializedValue.INSTANCE) {
                final a_2 initializer = this.initializer;
                result = initializer.a();
                this.value = result;
                // Cleared after success so the initializer runs at most once. If a() throws, value
                // and initializer are unchanged and the next call tries again.
                this.initializer = null;
            }
            return result;
        }
    }
    
    @Override
    public final String toString() {
        // Does not trigger initialization.
        if (this.value != UninitializedValue.INSTANCE) {
            return String.valueOf(this.getValue());
        }
        return "Lazy value not initialized yet.";
    }
}
