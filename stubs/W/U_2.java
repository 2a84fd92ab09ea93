// Replaces okhttp3.Request.Builder (obfuscated W.U_2): p = url, f = header, i = method, a = build;
// the real Request.Builder does the work.
package W;

public final class U_2 {
    private final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

    public final U_2 p(String url) {
        this.builder.url(url);
        return this;
    }

    public final U_2 f(String name, String value) {
        this.builder.header(name, value);
        return this;
    }

    public final U_2 i(String method, u0.t_2 body) {
        this.builder.method(method, body == null ? null : body.delegate);
        return this;
    }

    public final B0.h_2 a() {
        return new B0.h_2(this.builder.build());
    }
}
