// Replaces okio's OutputStreamSink and AsyncTimeout's sink wrapper (obfuscated H0.c_2, one class for
// both): (stream, timeout) writes a Buffer to an OutputStream; (timeout, sink) is the real
// AsyncTimeout.sink(sink).
package H0;

import java.io.IOException;
import java.io.OutputStream;

import okio.Buffer;
import okio.Sink;
import okio.Timeout;

public final class c_2 implements Sink {
    private final OutputStream out;
    private final Timeout timeout;
    private final Sink delegate;

    public c_2(OutputStream out, Timeout timeout) {
        this.out = out;
        this.timeout = timeout;
        this.delegate = null;
    }

    public c_2(u_2 timeout, c_2 sink) {
        this.out = null;
        this.timeout = timeout;
        this.delegate = timeout.sink(sink);
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        if (this.delegate != null) {
            this.delegate.write(source, byteCount);
            return;
        }
        while (byteCount > 0L) {
            this.timeout.throwIfReached();
            byte[] chunk = source.readByteArray(Math.min(byteCount, 8192L));
            this.out.write(chunk);
            byteCount -= chunk.length;
        }
    }

    @Override
    public void flush() throws IOException {
        if (this.delegate != null) {
            this.delegate.flush();
        } else {
            this.out.flush();
        }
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
            this.out.close();
        }
    }

    @Override
    public String toString() {
        return "sink(" + (this.delegate != null ? this.delegate : this.out) + ")";
    }
}
