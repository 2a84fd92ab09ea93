// Replaces okio.Buffer (obfuscated H0.g_2): k = getByte, s = readString(count, charset), t = skip;
// a real okio.Buffer holds the bytes.
package H0;

import java.io.EOFException;
import java.nio.charset.Charset;

public final class g_2 {
    public okio.Buffer delegate;

    public final byte k(long pos) {
        return this.delegate.getByte(pos);
    }

    public final String s(long byteCount, Charset charset) throws EOFException {
        return this.delegate.readString(byteCount, charset);
    }

    public final void t(long byteCount) throws EOFException {
        this.delegate.skip(byteCount);
    }
}
