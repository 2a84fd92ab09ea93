// Replaces commons-io's BoundedInputStream (obfuscated W0.b), with no bound set: newState() = builder(),
// the constructor opens the builder's origin.
package app.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

public final class ByteSource extends SafeInputStream {
    public long count;

    public ByteSource(StreamState state) {
        super(open(state), state);
    }

    private static InputStream open(StreamState state) {
        try {
            return state.getInputStream();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static StreamState newState() {
        return new StreamState();
    }

    @Override
    public void reportRead(int n) {
        if (n != -1) {
            this.count += n;
        }
        super.reportRead(n);
    }
}
