// Replaces androidx.lifecycle.ViewModel (obfuscated E_2): a() = onCleared.
package androidx.lifecycle;

public abstract class E_2 {
    public void a() {
    }
}
