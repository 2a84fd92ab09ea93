/*
 * Adapts a DataSource into an InputStream of zstd-decompressed bytes. The source is wrapped in a
 * StreamSource inside a fresh ByteSource state, which a ZstdInputStream reads as its compressed
 * input. Each stream operation delegates to that zstd stream, except that skip goes through
 * StreamUtils.skipBytes and zero-length reads return early.
 */
package app.compression;

import app.io.ByteSource;
import app.io.StreamState;

import inputs.BaseInputStream;

import io.support.StreamUtils;

import sources.StreamSource;

import suppliers.InitialValueSupplier;
import streams.DataSource;

import com.github.luben.zstd.ZstdInputStream;

import java.io.IOException;

public final class ZstdInputStreamAdapter extends BaseInputStream {

    public final ZstdInputStream zstdStream;

    public ZstdInputStreamAdapter(DataSource source) throws IOException {
        StreamState state = ByteSource.newState();
        state.source = new StreamSource(source);
        ByteSource byteSource = new ByteSource(state);
        this.zstdStream = new ZstdInputStream(byteSource);
    }

    @Override
    public int available() throws IOException {
        return this.zstdStream.available();
    }

    @Override
    public void close() throws IOException {
        this.zstdStream.close();
    }

    @Override
    public synchronized void mark(int i) {
        this.zstdStream.mark(i);
    }

    @Override
    public boolean markSupported() {
        return this.zstdStream.markSupported();
    }

    @Override
    public int read() throws IOException {
        return this.zstdStream.read();
    }

    @Override
    public int read(byte[] b) throws IOException {
        // Routes through the three-argument read, so an empty array returns 0 at once.
        return read(b, 0, b.length);
    }

    @Override
    public synchronized void reset() throws IOException {
        this.zstdStream.reset();
    }

    @Override
    public long skip(long j) throws IOException {
        return StreamUtils.skipBytes(this.zstdStream, j, new InitialValueSupplier(15));
    }

    @Override
    public String toString() {
        return this.zstdStream.toString();
    }

    @Override
    public int read(byte[] bArr, int i, int i2) throws IOException {
        // A zero-length request returns 0 without reaching the zstd stream, as the InputStream
        // contract asks for a length of 0.
        if (i2 == 0) {
            return 0;
        }
        return this.zstdStream.read(bArr, i, i2);
    }
}
