// Replaces okhttp3.ResponseBody (obfuscated u0.x_2): k() = source.
package u0;

import java.io.Closeable;

/**
 * Each k() call wraps source() in a new H0.BufferedSource.
 */
public final class x_2 implements Closeable {
    public final okhttp3.ResponseBody delegate;

    public x_2(okhttp3.ResponseBody delegate) {
        this.delegate = delegate;
    }

    public final H0.BufferedSource k() {
        return new H0.BufferedSource(this.delegate.source());
    }

    @Override
    public void close() {
        this.delegate.close();
    }
}
