// Replaces okhttp3.Response (obfuscated u0.v_2): e = code, d = message, h = body, c(name, r) = header.
package u0;

import java.io.Closeable;

/**
 * Exposes code, message, body and single headers; the rest only through delegate.
 */
public final class v_2 implements Closeable {
    public final okhttp3.Response delegate;
    public final int e;
    public final String d;
    public final x_2 h;

    public v_2(okhttp3.Response delegate) {
        this.delegate = delegate;
        this.e = delegate.code();
        this.d = delegate.message();
        okhttp3.ResponseBody body = delegate.body();
        this.h = body == null ? null : new x_2(body);
    }

    public static String c(String name, v_2 response) {
        return response.delegate.header(name);
    }

    @Override
    public void close() {
        this.delegate.close();
    }
}
