// Replaces okio's InputStreamSource and AsyncTimeout's source wrapper (obfuscated H0.d_2, one class
// for both; the int tells which): (stream, timeout, 1) reads an InputStream into a Buffer;
// (timeout, source, 0) is the real AsyncTimeout.source(source).
package H0;

import java.io.IOException;
import java.io.InputStream;

import okio.Buffer;
import okio.Source;
import okio.Timeout;

public final class d_2 implements Source {
    private final InputStream in;
    private final Timeout timeout;
    private final Source delegate;

    public d_2(InputStream in, Timeout timeout, int kind) {
        this.in = in;
        this.timeout = timeout;
        this.delegate = null;
    }

    public d_2(u_2 timeout, d_2 source, int kind) {
        this.in = null;
        this.timeout = timeout;
        this.delegate = timeout.source(source);
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        if (this.delegate != null) {
            return this.delegate.read(sink, byteCount);
        }
        if (byteCount == 0L) {
            return 0L;
        }
        if (byteCount < 0L) {
            throw new IllegalArgumentException("byteCount < 0: " + byteCount);
        }
        this.timeout.throwIfReached();
        byte[] chunk = new byte[(int) Math.min(byteCount, 8192L)];
        int read = this.in.read(chunk);
        if (read < 0) {
            return -1L;
        }
        sink.write(chunk, 0, read);
        return read;
    }

    @Override
    public Timeout timeout() {
        return this.timeout;
    }

    @Override
    public void close() throws IOException {
        if (this.delegate != null) {
            this.delegate.close();
        } else {
            this.in.close();
        }
    }

    @Override
    public String toString() {
        return "source(" + (this.delegate != null ? this.delegate : this.in) + ")";
    }
}
