// Replaces okhttp3.RequestBody (obfuscated u0.t_2): holds the real RequestBody.
package u0;

public final class t_2 {
    public final okhttp3.RequestBody delegate;

    public t_2(okhttp3.RequestBody delegate) {
        this.delegate = delegate;
    }
}
