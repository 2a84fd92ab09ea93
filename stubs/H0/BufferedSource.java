// Replaces okio.BufferedSource as the code reaches it (ResponseBody.source()): h() = inputStream().
package H0;

import java.io.InputStream;

public final class BufferedSource {
    public final okio.BufferedSource delegate;

    public BufferedSource(okio.BufferedSource delegate) {
        this.delegate = delegate;
    }

    public final InputStream h() {
        return this.delegate.inputStream();
    }
}
