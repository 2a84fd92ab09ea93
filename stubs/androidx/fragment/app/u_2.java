// Replaces the androidx.fragment.app static helper (obfuscated u_2) applied to each active fragment
// state of a fragment store; this app holds no fragments, so the values it is given are passed over.
package androidx.fragment.app;

public final class u_2 {
    public static void a(Object value) {
    }
}
