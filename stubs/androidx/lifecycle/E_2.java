// Replaces androidx.lifecycle.ViewModel (obfuscated E_2): a() = onCleared, run once by clear().
package androidx.lifecycle;

public abstract class E_2 {
    private volatile boolean cleared;

    public void a() {
    }

    public final void clear() {
        this.cleared = true;
        a();
    }

    public final boolean isCleared() {
        return this.cleared;
    }
}
