// Replaces okhttp3.Request (obfuscated B0.h_2): holds the real Request that W.U_2 builds.
package B0;

public final class h_2 {
    public final okhttp3.Request delegate;

    public h_2(okhttp3.Request delegate) {
        this.delegate = delegate;
    }

    @Override
    public String toString() {
        return this.delegate.toString();
    }
}
