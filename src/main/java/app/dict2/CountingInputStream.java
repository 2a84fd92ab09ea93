/*
 * Wraps an input stream and adds each read's byte count to field b of a counter object that the
 * caller passes in and keeps. The caller can watch bytes consumed while reading through this
 * stream.
 */
package app.dict2;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;

public final class CountingInputStream extends FilterInputStream {

    public final m0.l_2 counter;

    @Override
    public final int read(byte[] bArr, int i, int i2) throws IOException {
        Intrinsics.checkNotNullParameter(bArr, "b");
        int read = super.read(bArr, i, i2);
        // End of stream (-1) and zero-length reads add nothing.
        if (read > 0) {
            this.counter.b += read;
        }
        return read;
    }

    @Override
    public final int read() throws IOException {
        int read = super.read();
        // The single-byte read returns -1 at end of stream, so only non-negative results count as
        // one byte.
        if (read >= 0) {
            this.counter.b++;
        }
        return read;
    }

    public CountingInputStream(InputStream inputStream, m0.l_2 metaStateRef) {
        super(inputStream);
        this.counter = metaStateRef;
    }
}
